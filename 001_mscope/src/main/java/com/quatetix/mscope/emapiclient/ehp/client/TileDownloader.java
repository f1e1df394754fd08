/*
 * Declares one download operation that takes the current tile set, a predicted tile set and the
 * requested image position.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

interface TileDownloader {
    void download(TileSet currentTileSet, TileSet predictedTileSet, EhpRequestedImagePosition requestResult);
}
