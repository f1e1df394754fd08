package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileId;

/**
 * Names one tile to download: its id and the segment it belongs to. Tags are equal when id and
 * segment are, whatever their subclass.
 */
class TileTag {

    private final TileId tileId;
    private final VirtualSegment segment;

    public TileTag(TileId tileId, VirtualSegment segment) {
        this.tileId = tileId;
        this.segment = segment;
    }

    public TileId getTileId() {
        return tileId;
    }

    public VirtualSegment getSegment() {
        return segment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileTag)) return false;
        TileTag that = (TileTag) o;
        return ObjectUtil.isEqual(tileId, that.tileId) && ObjectUtil.isEqual(segment, that.segment);
    }

    @Override
    public int hashCode() {
        return tileId != null ? tileId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TileTag{" + tileId + '}';
    }
}
