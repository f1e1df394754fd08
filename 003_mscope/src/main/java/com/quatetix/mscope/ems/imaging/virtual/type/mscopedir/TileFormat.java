/*
 * Tile encodings with the extension used in tile file names; JPEG uses "jpg".
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir;

public enum TileFormat {

	JPEG("jpg");

	private String extension;

	private TileFormat(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}
}
