package com.quatetix.mscope.emapiclient.ehp.client;

/**
 * Extends TileTag with an absolute x and y position; both are -1 when not given
 */
class DownloadedTileTag extends TileTag {

    private final int absX;
    private final int absY;

    /**
     * Only the tile id and segment are copied from the tag; the tag itself is not kept.
     */
    public DownloadedTileTag(int absX, int absY, TileTag tag) {
        super(tag.getTileId(), tag.getSegment());
        this.absX = absX;
        this.absY = absY;
    }

    /**
     * Use this when the position is unknown. Both coordinates become -1, so callers must check
     * them before use.
     */
    public DownloadedTileTag(TileTag tag) {
        super(tag.getTileId(), tag.getSegment());
        this.absX = -1;
        this.absY = -1;
    }

    public int getAbsX() {
        return absX;
    }

    public int getAbsY() {
        return absY;
    }
}
