/*
 * Joins tile reading, tile appending and the open/close contract.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.ems.imaging.virtual.OpenAndClosable;

interface MutableFileLayerTileSource extends MutableLayerTileSource, OpenAndClosable {
}
