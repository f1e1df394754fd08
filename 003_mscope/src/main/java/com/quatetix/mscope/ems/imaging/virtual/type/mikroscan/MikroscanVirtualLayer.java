/*
 * Builds the full-resolution tile grid of a MikroScan slide from raw tile records. A first pass
 * finds the grid size, the stage extent, the common pixel tile size, the average microns per
 * pixel, and whether odd rows are numbered in mirrored order. A second pass puts each tile into a
 * per-cell list, with one entry per z level, and records the largest gap in each direction between
 * a tile's nominal grid position and its measured stage position in pixels. Afterwards every
 * occupied cell must hold the same number of z levels, sorted by z. Tiles are served as JPEG
 * bytes: JPEG files are copied, and other formats are decoded and re-encoded.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.HasDisplacements;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.jpeg.JPEGUtils;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;

import javax.imageio.ImageIO;

class MikroscanVirtualLayer extends AbstractVirtualImageLayer implements HasDisplacements {

	/**
	 * Returned for tiles that have no cell, no path or no file.
	 */
	private static final byte[] NULL_BYTES = new byte[0];

	private final ItemCount2D tileCount;
	private final int zLevelCount;
	/**
	 * Indexed as [x][y]. Cells that no record reaches stay null, and each list is ordered by
	 * ascending z once construction ends.
	 */
	private final TileList[][] tileLists;
	private int maxNorthDisplacement, maxWestDisplacement, maxSouthDisplacement, maxEastDisplacement;

	MikroscanVirtualLayer(Iterable<RawTileInfo> tileInfos) throws IOException {
		setVirtualImageLayerId(VirtualImageLayerId.createPlain());

		long nrOfTiles = 0;

		double minX = Double.MAX_VALUE, maxX = 0;
		double minY = Double.MAX_VALUE, maxY = 0;
		double mppx = 0, mppy = 0;
		int tileWidth = -1, tileHeight = -1;
		int tileXCount = 0, tileYCount = 0, zLevelCount = 0;

		boolean oddRowsInverted = false;

		for (RawTileInfo tileInfo : tileInfos) {
			// If the odd scan lines are right-to-left instead of left-to-right,
			// we have to correct that
			if (tileInfo.getRow() == 1 && tileYCount == 1) {
				// tileYCount is still 1 here only for the first row-1 tile, because it is raised
				// right after. If that tile reports column 0, odd rows are mirrored in the second
				// pass.
				oddRowsInverted = tileInfo.getColumn() == 0;
			}

			tileXCount = Math.max(tileInfo.getColumn() + 1, tileXCount);
			tileYCount = Math.max(tileInfo.getRow() + 1, tileYCount);

			minX = Math.min(tileInfo.getXPos(), minX);
			minY = Math.min(tileInfo.getYPos(), minY);
			// Width and height are in the same units as the positions, since the span is later
			// divided by microns per pixel to get pixels.
			maxX = Math.max(tileInfo.getXPos() + tileInfo.getWidth(), maxX);
			maxY = Math.max(tileInfo.getYPos() + tileInfo.getHeight(), maxY);

			// The first tile fixes the pixel size, and any tile that differs aborts construction.
			if (tileWidth < 0) {
				tileWidth = tileInfo.getPixelWidth();
				tileHeight = tileInfo.getPixelHeight();
			} else if (tileWidth != tileInfo.getPixelWidth() || tileHeight != tileInfo.getPixelHeight()) {
				throw new IOException("Inconsistent tile sizes");
			}

			mppx += tileInfo.getMppX();
			mppy += tileInfo.getMppY();

			nrOfTiles++;
		}

		// When the records carry no usable pixel size, the first tile's image is read to measure
		// it.
		if (tileWidth <= 0 || tileHeight <= 0) {
			RawTileInfo tileInfo = CollectionUtil.getFirstItem(tileInfos);
			BufferedImage tileImg = ImageIO.read(new File(tileInfo.getPath()));
			tileWidth = tileImg.getWidth();
			tileHeight = tileImg.getHeight();
			if (tileWidth <= 0 || tileHeight <= 0) {
				throw new IllegalArgumentException("Could not determine tile width and/or tile height");
			}
		}

		// Per-tile values are averaged, for example 0.25 and 0.26 give 0.255.
		mppx /= nrOfTiles;
		mppy /= nrOfTiles;

		tileCount = new ItemCount2D(tileXCount, tileYCount);
		tileLists = new TileList[tileXCount][tileYCount];

		for (RawTileInfo tileInfo : tileInfos) {
			int tileNr = (int) tileInfo.getNumber();

			double tilePosX = tileInfo.getXPos() - minX;
			double tilePosY = tileInfo.getYPos() - minY;

			// For mirrored odd rows the column is flipped, so with 5 columns a raw column 0
			// becomes x 4.
			int tileX = tileInfo.getRow() % 2 == 1 && oddRowsInverted ? tileXCount - tileInfo.getColumn() - 1
					: tileInfo.getColumn();
			int tileY = tileInfo.getRow();

			if (tileLists[tileX][tileY] == null) {
				tileLists[tileX][tileY] = new TileList();
			}
			tileLists[tileX][tileY].add(new TileInfo(tileNr, tilePosX, tilePosY, tileInfo.getZPos(), tileInfo.getPath()));

			// The z-level count becomes the longest cell list seen.
			zLevelCount = Math.max(tileLists[tileX][tileY].size(), zLevelCount);

			// Nominal minus measured pixel position. For example, tileX 2, width 1000, offset 490
			// µm and 0.25 µm/px give 2000 - 1960 = 40, which is recorded as east. A negative value
			// counts as west, and on the y axis as north.
			int tilePosXDiff = tileX * tileWidth - (int) Math.round(tilePosX / mppx);
			int tilePosYDiff = tileY * tileHeight - (int) Math.round(tilePosY / mppy);

			if (tilePosXDiff < 0) {
				maxWestDisplacement = Math.max(Math.abs(tilePosXDiff), maxWestDisplacement);
			} else if (tilePosXDiff > 0) {
				maxEastDisplacement = Math.max(Math.abs(tilePosXDiff), maxEastDisplacement);
			}

			if (tilePosYDiff < 0) {
				maxNorthDisplacement = Math.max(Math.abs(tilePosYDiff), maxNorthDisplacement);
			} else if (tilePosYDiff > 0) {
				maxSouthDisplacement = Math.max(Math.abs(tilePosYDiff), maxSouthDisplacement);
			}
		}

		// Empty cells are allowed, but any occupied cell with fewer z levels than the maximum
		// aborts construction.
		for (int x = 0; x < tileXCount; x++) {
			for (int y = 0; y < tileYCount; y++) {
				if (tileLists[x][y] != null) {
					if (tileLists[x][y].size() != zLevelCount) {
						throw new IOException("Inconsistent Z-Level count");
					}
					Collections.sort(tileLists[x][y], TILE_Z_LEVEL_COMPARATOR);
				}
			}
		}

		setTileWidth(tileWidth);
		setTileHeight(tileHeight);
		// The pixel size comes from the stage span, for example 4000 µm / 0.25 = 16000 px.
		setWidth((int) Math.round((maxX - minX) / mppx));
		setHeight((int) Math.round((maxY - minY) / mppy));
		setMicronsPerPixel((mppx + mppy) / 2);

		this.zLevelCount = zLevelCount;
	}

	@Override
	public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException {
		// Nothing is written if the cell is missing, the path is empty or the file is absent.
		TileInfo tile = getTileStruct(tileId);
		if (tile != null) {
			String tilePath = tile.getPath();
			if (!StringUtils.isEmpty(tilePath)) {
				File tileFile = new File(tilePath);
				if (tileFile.exists()) {
					if (isJpeg(tilePath)) {
						FileUtil.copyBytesFromFile(tileFile, stream);
					} else {
						stream.write(readAsJpeg(tileFile));
					}
				}
			}
		}
	}

	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		return "MikroScan Layer";
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.MIKROSCAN.getManufacturer();
	}

	@Override
	public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException {
		final TileInfo tile = getTileStruct(tileId);
		if (tile != null) {
			return new AbstractVirtualImageTile() {
				@Override
				public byte[] getImageAsBytes() throws IOException {
					String tilePath = tile.getPath();
					if (!StringUtils.isEmpty(tilePath)) {
						File tileFile = new File(tilePath);
						if (tileFile.exists()) {
							if (isJpeg(tilePath)) {
								return FileUtil.getBytesFromFile(tileFile);
							} else {
								return readAsJpeg(tileFile);
							}
						}
					}
					return NULL_BYTES;
				}

				@Override
				public Point getAbsoluteLocation() {
					// The position is measured from the minimum stage corner and scaled by the
					// layer's averaged microns per pixel, not by separate x and y values.
					return new Point((int) Math.round(tile.getXPos() / getMicronsPerPixel()),
							(int) Math.round(tile.getYPos() / getMicronsPerPixel()));
				}
			};
		} else {
			// One shared empty tile serves every out-of-range id.
			return NULL_TILE;
		}
	}

	@Override
	public int getMaxNorthDisplacement() {
		return maxNorthDisplacement;
	}

	@Override
	public int getMaxWestDisplacement() {
		return maxWestDisplacement;
	}

	@Override
	public int getMaxSouthDisplacement() {
		return maxSouthDisplacement;
	}

	@Override
	public int getMaxEastDisplacement() {
		return maxEastDisplacement;
	}

	public ItemCount2D getTileCount() {
		return tileCount;
	}

	public int getZLevelCount() {
		return zLevelCount;
	}

	private TileInfo getTileStruct(TileId tileId) {
		int x = tileId.getXCoordinate();
		int y = tileId.getYCoordinate();
		// z indexes the sorted list, so z 0 is the tile with the lowest z position.
		int z = tileId.getTileSourceId().getZLevelId();

		// Any coordinate outside the grid, an empty cell, or a z beyond the cell's list gives
		// null.
		if (x >= 0 && x < tileLists.length && y >= 0 && y < tileLists[x].length && z >= 0 && tileLists[x][y] != null
				&& z < tileLists[x][y].size()) {
			return tileLists[x][y].get(z);
		} else {
			return null;
		}
	}

	private static boolean isJpeg(String filename) {
		String ext = FileUtil.getProperFileExtension(filename);
		// The extension is compared case-insensitively. Anything other than jpg or jpeg, such as
		// bmp, is re-encoded.
		return "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext);
	}

	// An unreadable file throws here, and JPEGUtils throws when no JPEG writer accepts the image.
	private static byte[] readAsJpeg(File tileFile) throws IOException {
		BufferedImage tileImg = ImageIO.read(tileFile);
		// ImageIO.read returns null when no installed reader recognizes the format.
		if (tileImg == null) {
			throw new IOException("Could not convert tile to JPEG: " + tileFile);
		}
		return JPEGUtils.convertBufferedImageToByteArray(tileImg);
	}

	private static final VirtualImageTile NULL_TILE = new AbstractVirtualImageTile() {
		@Override
		public byte[] getImageAsBytes() throws IOException, MScopeException {
			return NULL_BYTES;
		}
	};

	private static Comparator<TileInfo> TILE_Z_LEVEL_COMPARATOR = new Comparator<TileInfo>() {
		@Override
		public int compare(TileInfo o1, TileInfo o2) {
			// Equal z positions compare as 0, so Collections.sort, which is stable, keeps them in
			// the order they were read.
			double d = o1.getZPos() - o2.getZPos();
			if (d < 0.0) {
				return -1;
			} else if (d > 0.0) {
				return 1;
			} else {
				return 0;
			}
		}
	};
}
