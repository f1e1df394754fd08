package com.quatetix.mscope.ems.imaging.virtual.type.dicom.model;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che2.imageioimpl.plugins.dcm.DicomImageReader;
import org.dcm4che2.imageioimpl.plugins.dcm.DicomImageReaderSpi;

/**
 * Represents one single tile.
 * <p>
 * A DICOM tile references an image frame in a DICOM file. Information is
 * available about its coordinates relative to the top-left corner of the image
 */
public class DicomTile implements VirtualImageTile
{

	private int tileIndex;
	private File tileFile;
	private Point absoluteLocation;

	/**
	 * Constructs a <code>DicomTile</code> that represents one single tile of
	 * another image. Must be associated with a file.
	 */
	DicomTile(int tileIndex, File tileFile, Point absoluteLocation)
	{
		this.tileIndex = tileIndex;
		this.tileFile = tileFile;
		this.absoluteLocation = absoluteLocation;
	}

	@Override
	public byte[] getImageAsBytes() throws IOException
	{
		return readDicomImageTileFromFile(this.tileIndex, this.tileFile);
	}


	@Override
	public boolean isImageDataCompressed()
	{
		// The bytes are the stored encoded frame. A BufferedImage is not available and that method
		// throws.
		return true;
	}


	@Override
	public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException
	{
		// Don't expect to be called
		throw new MScopeException("Only valid for uncompressed image ");
	}

	/**
	 * Use DCM4CHE2 specific implementation for reading tile images
	 */
	private byte[] readDicomImageTileFromFile(int tileIndex, File tileFile) throws IOException
	{
		// A new reader and stream are created on every call, so each read reopens the file and
		// nothing is cached.
		DicomImageReaderSpi readerSpi = new DicomImageReaderSpi();
		DicomImageReader imageReader = (DicomImageReader) readerSpi.createReaderInstance();

		ImageInputStream iis = ImageIO.createImageInputStream(tileFile);

		try
		{
			// Passing false leaves seeking unrestricted, so the reader can reach any frame index.
			imageReader.setInput(iis, false);

			int imageIndex = getImageIndex(tileIndex);
			return imageReader.readBytes(imageIndex, imageReader.getDefaultReadParam());
		}
		finally
		{
			// The finally block releases the reader and the stream even if readBytes throws.
			imageReader.dispose();
			// ImageIO.createImageInputStream returns null when no stream provider fits the input.
			if (iis != null)
			{
				iis.close();
			}
		}
	}


	// Tile indices in the sequence start at 1, image indices at 0
	private int getImageIndex(int tileIndex)
	{
		// Example: sequence index 1 reads image index 0.
		return tileIndex - 1;
	}


	public long getFileSize() throws MScopeException
	{
		// This returns the entire file size if the image is one tile per layer
		return FileSlideUtil.getFileSize(tileFile);
	}

	/**
	 * Writes the image of this tile to the provided stream.
	 */
	public void writeToStream(OutputStream os) throws IOException
	{
		// This reads the frame from disk again on every call.
		os.write(getImageAsBytes());
	}

	/**
	 * Returns the location of the tile in pixels, considering the top left
	 * corner of the image as reference.
	 */
	@Override
	public Point getAbsoluteLocation()
	{
		return absoluteLocation;
	}

	@Override
	public byte[] getRawData() throws IOException
	{
		return getImageAsBytes();
	}

	@Override
	public int getTileWidth()
	{
		return 0; //TODO:Implement
	}

	@Override
	public int getTileHeight()
	{
		return 0; //TODO:Implement
	}

}
