package com.quatetix.mscope.ems.imaging.virtual.type.dicom.model;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Placeholder for a tile position of a {@link DicomLayer} that has no matching
 * tile in the DICOM file. It holds no image data.
 */
public class DicomNullTile implements VirtualImageTile
{

	/**
	 * Returns an empty byte array, as there is no image data.
	 */
	@Override
	public byte[] getImageAsBytes() throws IOException
	{
		return new byte[0];
	}

	@Override
	public boolean isImageDataCompressed()
	{
		// Reports compressed like DicomTile does, so callers use the byte methods, which return an
		// empty array here.
		return true;
	}

	/**
	 * Not supported; always throws.
	 */
	@Override
	public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException
	{
		// Don't expect to be called
		throw new MScopeException("Only valid for uncompressed image ");
	}

	/**
	 * Returns (-1, -1), as the tile has no location in the image.
	 */
	@Override
	public Point getAbsoluteLocation()
	{
		return new Point(-1, -1);
	}

	@Override
	public byte[] getRawData() throws IOException
	{
		return getImageAsBytes();
	}

	@Override
	public int getTileWidth()
	{
		// Zero size matches the empty image data.
		return 0;
	}

	@Override
	public int getTileHeight()
	{
		return 0;
	}

}
