/*
 * Pairs an ordered set of tile tags with the image position it was built for. It serves as the tag
 * of one multi-tile download and as the value held in the downloader's current-request box, and
 * its equality decides whether a new view needs a new request.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;

import java.util.Set;

class MultiTileRequest {
    private final Set<TileTag> tileTags;
    private final EhpRequestedImagePosition requestedPosition;

    public MultiTileRequest(Set<TileTag> tileTags, EhpRequestedImagePosition requestedPosition) {
        this.tileTags = tileTags;
        this.requestedPosition = requestedPosition;
    }

    public Iterable<TileTag> getTileTags() {
        return tileTags;
    }

    public boolean isEmpty() {
        return tileTags.isEmpty();
    }

    public EhpRequestedImagePosition getRequestedPosition() {
        return requestedPosition;
    }

    public boolean contains(TileTag tag) {
        return tileTags.contains(tag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiTileRequest that = (MultiTileRequest) o;

        EhpRequestedImagePosition thatPosition = that.getRequestedPosition();
        if (requestedPosition == null || thatPosition == null) return requestedPosition == thatPosition;

        if (!requestedPosition.getInnerPixelArea().isIntersecting(thatPosition.getInnerPixelArea())) return false;
        if (!ObjectUtil.isEqual(requestedPosition.getLayer(), thatPosition.getLayer())) return false;
        if (!ObjectUtil.isEqual(tileTags, that.tileTags)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = tileTags != null ? tileTags.hashCode() : 0;
        result = 31 * result + (requestedPosition != null && requestedPosition.getLayer() != null ? requestedPosition.getLayer().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultiTileRequest{" +
               "tileTags: " + CollectionUtil.elementsToString(tileTags, ", ") +
               ", requestedPosition: " + (requestedPosition != null
                       ? requestedPosition.getInnerPixelArea() + " / " + requestedPosition.getOuterPixelArea()
                       : "null") +
               '}';
    }
}
