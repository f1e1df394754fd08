package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

/**
 * Abstraction of a {@link LayerTileSource} that allows adding ad-hoc tiles.
 */
interface MutableLayerTileSource extends LayerTileSource, LayerTileStore {
}
