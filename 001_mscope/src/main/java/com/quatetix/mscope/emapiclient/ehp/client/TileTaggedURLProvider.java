/*
 * Builds the download URL for a tile tag by adding the tile's image, layer, z-level, and x and y
 * coordinates as query parameters to a fixed base URL, then pairs that URL with the tag.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.imaging.download.SimpleTaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.tile.TileId;

import java.net.URL;

/**
 * Builds a {@link TaggedURL} for a {@link TileTag} by appending query
 * parameters to the given base URL.
 */
class TileTaggedURLProvider implements TaggedURLProvider<TileTag> {
    private final URL baseURL;

    public TileTaggedURLProvider(URL baseURL) {
        this.baseURL = baseURL;
    }

    /**
     * Returns a {@link TaggedURL} for the given {@link TileTag}.
     */
    @Override
    public TaggedURL<TileTag> getTaggedURL(TileTag tag) {
        // A null tag or null tile id fails here with a NullPointerException.
        TileId tileId = tag.getTileId();
        // The parameters are appended in a fixed order, and all five come from the tile id, so two
        // tags with equal tile ids yield the same URL.
        URL url = URLUtil.appendParameters(baseURL,
                new ImmutableNameValuePair("image", String.valueOf(tileId.getTileSourceId().getImageId())),
                new ImmutableNameValuePair("layer", String.valueOf(tileId.getTileSourceId().getLayerId())),
                new ImmutableNameValuePair("zlevel", String.valueOf(tileId.getTileSourceId().getZLevelId())),
                new ImmutableNameValuePair("x", String.valueOf(tileId.getXCoordinate())),
                new ImmutableNameValuePair("y", String.valueOf(tileId.getYCoordinate()))
        );
        return new SimpleTaggedURL<TileTag>(tag, url);
    }
}
