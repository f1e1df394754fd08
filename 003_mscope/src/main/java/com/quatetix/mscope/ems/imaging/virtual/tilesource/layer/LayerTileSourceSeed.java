package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;

/**
 * Data structure that represents the layer and the desired level of magnification requested by a client.
 */
public class LayerTileSourceSeed {
	private final VirtualImageLayerId virtualImageLayerId;
	/**
	 * Used with the layer id to check whether the slide holds this layer. It is not part of the
	 * pooling key.
	 */
	private final double relativeMagnificationIndex;

	public LayerTileSourceSeed(VirtualImageLayerId virtualImageLayerId, double relativeMagnificationIndex) {
		this.virtualImageLayerId = virtualImageLayerId;
		this.relativeMagnificationIndex = relativeMagnificationIndex;
	}

	public VirtualImageLayerId getVirtualImageLayerId() {
		return this.virtualImageLayerId;
	}

	public double getRelativeMagnificationIndex() {
		return this.relativeMagnificationIndex;
	}
}
