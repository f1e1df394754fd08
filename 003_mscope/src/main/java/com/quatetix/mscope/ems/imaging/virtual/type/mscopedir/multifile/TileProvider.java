/*
 * Reads one tile's encoded bytes from its file under a fixed quality, returning an empty array
 * when the tile file does not exist.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.multifile;

import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class TileProvider implements TileImageDataProvider {

	private final PathHelper pathHelper;
	private final float quality;

	TileProvider(File mscopeDir, float quality) {
		this.quality = quality;
		// The root passed in normally ends in ".mscopedir", so PathHelper keeps it as is.
		pathHelper = new PathHelper(mscopeDir);
	}

	@Override
	public byte[] getImageData(TileId tileId) throws IOException {
		File tileDataFile = pathHelper.getTileFile(tileId, quality);
		byte[] data;
		if (tileDataFile.exists()) {
			try (InputStream is = new FileInputStream(tileDataFile)) {
				// The length is cast to int, and a single read must fill the buffer; otherwise
				// EOFException is thrown.
				data = new byte[(int) tileDataFile.length()];
				int read = is.read(data);
				if (read != tileDataFile.length()) {
					throw new EOFException("Could not read all tile data");
				}
			}
		} else {
			data = new byte[0];
		}
		return data;
	}
}
