/*
 * Builds a tile by fetching the tile with the same coordinate from another layer's tile source and
 * shrinking it by a fixed factor. The source tile's encoded bytes are decoded with ImageIO and
 * scaled, and the base class then re-encodes the result as JPEG.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.generator;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSource;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class ScalingTileGenerator extends AbstractTileGenerator {

	/**
	 * The coordinate is passed to this source unchanged, so each target tile maps to exactly one
	 * source tile.
	 */
	private final LayerTileSource sourceLayerTileSource;
	private final double scaleFactor;

	public ScalingTileGenerator(LayerTileSource sourceLayerTileSource, double scaleFactor) {
		super();
		this.sourceLayerTileSource = sourceLayerTileSource;
		this.scaleFactor = scaleFactor;
	}

	@Override
	protected BufferedImage generateBufferedImage(TileCoordinate tileCoordinate) throws IOException, TileIndexException,
			LevelIndexException, MScopeException {
		VirtualImageTile sourceVIT = sourceLayerTileSource.getTile(tileCoordinate);
		BufferedImage sourceBufferedImage = ImageIO.read(new ByteArrayInputStream(sourceVIT.getImageAsBytes()));

		// Target sizes come from the decoded source image rather than a fixed tile size. A 256x200
		// edge tile with factor 0.5 becomes 128x100, and Math.round decides odd sizes.
		int targetTileWidth = (int) Math.round(sourceBufferedImage.getWidth() * scaleFactor);
		int targetTileHeight = (int) Math.round(sourceBufferedImage.getHeight() * scaleFactor);

		return PainterUtil.scaleDown(targetTileWidth, targetTileHeight, sourceBufferedImage);
	}

	@Override
	public boolean canGenerateTile(TileCoordinate tileCoordinate) {
		// Availability is left entirely to the source layer.
		return sourceLayerTileSource.hasTile(tileCoordinate);
	}

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ScalingTileGenerator { ")
                .append(sourceLayerTileSource.toString()).append(", ")
                .append("scale factor: ").append(scaleFactor).append(" }");
            return sb.toString();
        }
}
