/*
 * Builds the URL for a multi-tile request by appending one tiles parameter to the base URL. Tiles
 * are written in request order, each entry ending with a comma. An entry that starts a new run of
 * image, layer and z-level gives all five fields. An entry that continues the run gives only x and
 * y, each left blank when it equals the previous tile's value.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.imaging.download.SimpleTaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.net.URL;

class MultiTileTaggedURLProvider implements TaggedURLProvider<MultiTileRequest> {
    private static final String TILE_SEP = ",";
    private static final String TILE_PART_SEP = ":";

    private final URL baseURL;

    public MultiTileTaggedURLProvider(URL baseURL) {
        this.baseURL = baseURL;
    }

    /**
     * Example: tiles (image 1, layer 2, z-level 0, x 5, y 7) then (1, 2, 0, 6, 7) produce
     * "1:2:0:5:7,6:," because y repeats. The starting values of -1 force a full entry for the
     * first tile. An empty request yields null instead of a URL.
     */
    public TaggedURL<MultiTileRequest> getTaggedURL(MultiTileRequest tag) {
        StringBuilder sb = new StringBuilder();

        int image = -1;
        int layer = -1;
        int zLevel = -1;
        int lastX = -1;
        int lastY = -1;

        for (TileTag tile : tag.getTileTags()) {
            final TileId tileId = tile.getTileId();
            TileSourceId sourceId = tileId.getTileSourceId();
            int x = tileId.getXCoordinate();
            int y = tileId.getYCoordinate();

            if (sourceId.getImageId() == image &&
                sourceId.getLayerId() == layer &&
                sourceId.getZLevelId() == zLevel) {
                sb.append(x != lastX ? x : "").append(TILE_PART_SEP)
                  .append(y != lastY ? y : "").append(TILE_SEP);
            } else {
                image = sourceId.getImageId();
                layer = sourceId.getLayerId();
                zLevel = sourceId.getZLevelId();
                sb.append(image).append(TILE_PART_SEP)
                  .append(layer).append(TILE_PART_SEP)
                  .append(zLevel).append(TILE_PART_SEP)
                  .append(x).append(TILE_PART_SEP)
                  .append(y).append(TILE_SEP);
            }

            // lastX and lastY carry over when the source changes, but a full entry always writes
            // both coordinates, so none are dropped.
            lastX = x;
            lastY = y;
        }

        if (sb.length() > 0) {
            URL url = URLUtil.appendParameters(baseURL, new ImmutableNameValuePair("tiles", sb.toString()));
            return new SimpleTaggedURL<MultiTileRequest>(tag, url);
        }
        return null;
    }
}
