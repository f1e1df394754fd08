/*
 * Wraps a DICOM slide file as a multi-file, multi-image slide by choosing one of two concrete
 * readers when it is opened and forwarding nearly every call to it. open() first asks
 * DicomMetaDataUtil whether the file is a whole-slide image, then builds either a
 * DicomPyramidalVirtualImage or a DicomFlatVirtualImage, hands it the stored file and opens it.
 * Until open() has run the delegate is null, so only getDescription, getSlideFile, setSlideFile
 * and isWsi can be called safely beforehand. The slide file must be set before open(), because
 * detection reads it.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataUtil;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Used to wrap any type of dicom virtual image (DicomPyramidalVirtualImage or
 * DicomFlatVirtualImage) to expose it as a MultiFileSlide.
 */
public class DicomVirtualImageMultiplexer extends AbstractPyramidalVirtualImage implements
								MultiFileSlide, MultiImageSlide
{
	private final static Logger LOGGER = Logger.getLogger(DicomVirtualImageMultiplexer.class);

	/**
	 * Result of layering detection, false until open() runs; it decides which reader class
	 * initDicomImage creates.
	 */
	private boolean isWsi = false; // assumed flat
	/**
	 * Reader that does the real work, null until open(); every forwarding method below
	 * dereferences it and so requires open() to have been called first.
	 */
	private DicomMultiplexableVirtualImage dicomImage;
	/**
	 * Stored here because no delegate exists before open(); initDicomImage passes it on when the
	 * delegate is created.
	 */
	private File slideFile;

	/** {@inheritDoc} */
	@Override
	public void open() throws MScopeException, IOException
	{
		// Detection must come first because its flag selects the reader class, and the reader must
		// hold the file before its own open() reads it.
		detectLayeringArchitecture();
		initDicomImage();
		dicomImage.open();
	}

	/**
	 * Creates a fresh delegate on each call, replacing any earlier one, and copies the current
	 * slide file into it.
	 */
	private void initDicomImage()
	{
		if(isWsi)
		{
			dicomImage = new DicomPyramidalVirtualImage();
		} else
		{
			dicomImage = new DicomFlatVirtualImage();
		}
		dicomImage.setSlideFile(slideFile);
	}

	/** {@inheritDoc} */
	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException
	{
		// Before open() there is no reader to ask, so a fixed placeholder text is returned instead
		// of throwing.
		if(dicomImage == null)
		{
			return "Unknown Dicom Image";
		}

		return dicomImage.getDescription(verbose);
	}

	/**
	 * Sets isWsi from the file's metadata; only an IOException is caught, so other exceptions from
	 * the check reach open().
	 */
	private void detectLayeringArchitecture()
	{
		try
		{
			isWsi = DicomMetaDataUtil.isWsiFile(slideFile);
		} catch(IOException e)
		{
			// An unreadable header falls back to the flat reader rather than aborting open(); the
			// failure is only logged.
			isWsi = false;
			LOGGER.error("Error while trying to detect layering architecture in dicom file. " +
											"Assuming flat file.");
		}
		LOGGER.debug("Dicom is WSI:" + isWsi);
	}

	public boolean isWsi()
	{
		return isWsi;
	}

	@Override
	public File getSlideFile()
	{
		// Before open() this reports the stored file; afterwards it reports whatever the delegate
		// holds.
		return dicomImage == null ? slideFile : dicomImage.getSlideFile();
	}

	@Override
	public long storageSize() throws MScopeException, IOException
	{
		return dicomImage.storageSize();
	}

	@Override
	public String getFileName() throws MScopeException
	{
		return dicomImage.getFileName();
	}

	@Override
	public long getFileSize() throws MScopeException
	{
		return dicomImage.getFileSize();
	}

	@Override
	public Date getScannedDate()
	{
		return dicomImage.getScannedDate();
	}

	@Override
	public String getExternalReference()
	{
		return dicomImage.getExternalReference();
	}

	@Override
	public void setSlideFile(File slideFile)
	{
		this.slideFile = slideFile;
		// Keeps an already created delegate pointing at the same file; before open() only the
		// local field changes.
		if(dicomImage != null)
		{
			dicomImage.setSlideFile(slideFile);
		}
	}

	@Override
	public String getFormat() throws MScopeException
	{
		return dicomImage.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException
	{
		return dicomImage.getManufacturer();
	}

	@Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
					throws LevelIndexException, IOException, MScopeException
	{
		return dicomImage.getLayer(virtualImageLayerId);
	}

	@Override
	public File getSlideRoot() { return dicomImage.getSlideRoot(); }

	@Override
	public List<File> getFileList() throws MScopeException
	{
		return dicomImage.getFileList();
	}

	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier)
							throws IllegalArgumentException, MScopeException
	{
		return dicomImage.getSecondaryImage(identifier);
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages()
	{
		return dicomImage.getAvailableSecondaryImages();
	}

	@Override
	public int getLayerCount(int imageNumber) { return dicomImage.getLayerCount(imageNumber); }

	@Override
	protected void addLayersToImage(PhysicalImageImpl image)
	{
		// Not supported on the wrapper; layers are obtained through getLayer, which forwards to
		// the delegate.
		throw new UnsupportedOperationException();
	}

	@Override
	public void format(int width, int height) throws IOException, MScopeException
	{
		dicomImage.format(width, height);
	}

	@Override
	public Rectangle getBounds()
	{
		return dicomImage.getBounds();
	}

	@Override
	public double getMicronsPerPixel()
	{
		return dicomImage.getMicronsPerPixel();
	}

	@Override
	public int getApparentMagnification()
	{
		return dicomImage.getApparentMagnification();
	}

	@Override
	public void setMicronsPerPixel(double micronsPerPixel)
	{
		dicomImage.setMicronsPerPixel(micronsPerPixel);
	}

	@Override
	public void setApparentMagnification(int apparentMagnification)
	{
		dicomImage.setApparentMagnification(apparentMagnification);
	}

	@Override
	public void addNameValuePair(String name, String value)
	{
		dicomImage.addNameValuePair(name, value);
	}

	@Override
	public void addAttributeNamePairs(List<NameValuePair> nameValuePairs)
	{
		dicomImage.addAttributeNamePairs(nameValuePairs);
	}

	@Override
	public List<NameValuePair> getAttributeNameValuePairs()
	{
		return dicomImage.getAttributeNameValuePairs();
	}

	@Override
	public ServerPhysicalSlide getPhysicalSlide()
	{
		// The delegate's result is cast, so a physical slide of any other type raises
		// ClassCastException here.
		return (ServerPhysicalSlide) dicomImage.getPhysicalSlide();
	}

	@Override
	public ServerPhysicalSlide getServerPhysicalSlide()
	{
		return dicomImage.getServerPhysicalSlide();
	}

	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer()
	{
		return dicomImage.getHeaderAnalyzer();
	}

	@Override
	public VirtualTIFFHeaderWriter getHeaderWriter()
	{
		return dicomImage.getHeaderWriter();
	}

	@Override
	public Iterable<SlideCapability> getSlideCapabilities()
	{
		return dicomImage.getSlideCapabilities();
	}

	@Override
	public boolean isFlat()
	{
		// Answers from the delegate, not from the isWsi flag, so the two are not tied together by
		// this class.
		return dicomImage.isFlat();
	}

	@Override
	public void unsetPhysicalSlide()
	{
		dicomImage.unsetPhysicalSlide();
	}

	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException,
															IOException, TileIndexException
	{
		return dicomImage.getTile(tileId);
	}

	@Override
	public void close() throws IOException
	{
		// Forwards only; like the other delegating calls it requires open() to have created the
		// reader.
		dicomImage.close();
	}
}
