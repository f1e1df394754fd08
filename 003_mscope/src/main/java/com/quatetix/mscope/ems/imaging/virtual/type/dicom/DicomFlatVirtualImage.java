/*
 * Reads a single DICOM file through the ImageIO readers registered for the "DICOM" format name.
 * initializeImageProperties sizes the image from image 0 and flattens the stream metadata into
 * name/value pairs; while doing so, extractMetadata sets the flags and manufacturer that getFormat
 * and getManufacturer later report. readImage reopens the file to decode the pixels of image 0.
 * getFormat only gives a reliable answer after initializeImageProperties has succeeded; before
 * that it logs a warning and reports plain DICOM.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.FlatVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.Tag;
import org.dcm4che2.imageio.plugins.dcm.DicomStreamMetaData;
import org.dcm4che2.util.TagUtils;

/**
 * DICOM virtual image.
 *
 */
public class DicomFlatVirtualImage extends FlatVirtualImage implements DicomMultiplexableVirtualImage {
	private static final Logger LOGGER = Logger.getLogger(DicomFlatVirtualImage.class);

	/**
	 * Set only after a reader has delivered both the dimensions and the metadata; while false,
	 * getFormat guesses plain DICOM.
	 */
	private boolean metaDataExtracted = false;
	/**
	 * Set by extractMetadata when a PixelDataProviderURL element appears anywhere in the tree; it
	 * selects the DICOM_PDP format.
	 */
	private boolean pixelDataProviderUrlFound = false;
	/**
	 * Overwritten by every Manufacturer element that extractMetadata meets, including ones nested
	 * in sequence items, so the last one read wins; while null, getManufacturer uses the default
	 * for the DICOM type.
	 */
	private String manufacturerName = null;

	@Override
	protected void initializeImageProperties() throws IOException, MScopeException {
		final ImageInputStream iis =  ImageIO.createImageInputStream(slideFile);
		// When no input stream can be created, only a warning is logged: no exception is thrown
		// and metaDataExtracted stays false.
		if (iis != null) {
			Iterator<ImageReader> readerIterator = ImageIO.getImageReadersByFormatName("DICOM");
			try {
				// Each DICOM reader is tried in turn on the same stream, and the first one that
				// completes every step below ends the loop.
				while (readerIterator.hasNext()) {
					ImageReader reader = null;
					try {
						reader = readerIterator.next();
						reader.setInput(iis, false);
						format(reader.getWidth(0), reader.getHeight(0));
						final IIOMetadata imd = reader.getStreamMetadata();
						final List<NameValuePair> metaData = new ArrayList<NameValuePair>();
						// The cast expects DicomStreamMetaData; any other metadata type throws, is
						// caught below, and the next reader is tried.
						extractMetadata(((DicomStreamMetaData) imd).getDicomObject(), metaData);
						addAttributeNamePairs(metaData);
						// This is set after every other step, so it is true only when sizing,
						// extraction and storing all succeeded.
						metaDataExtracted = true;
						break;
					} catch (IOException e) {
						LOGGER.warn("Error opening " + getFormat() + " file: " + slideFile + " " + e.getMessage());
					} catch (Throwable ex) {
						LOGGER.warn("Error when using " + getFormat() + " driver: " + ex.getMessage());
						LOGGER.debug("Error when using " + getFormat() + " driver...", ex);
					} finally {
						if (reader != null) {
							reader.dispose();
						}
					}
				}
			} finally {
				iis.close();
			}
			// This is reached only after every reader has failed, including the case where no
			// DICOM reader is registered at all.
			if (!metaDataExtracted) {
				throw new MScopeException("DICOM file could not be decoded: " + slideFile);
			}
		} else {
			LOGGER.warn("Problem getting properties from " + slideFile.getCanonicalPath());
		}
	}

	@Override
	public byte[] getRawData() throws IOException, MScopeException {
		return getImageAsBytes();
	}

	/**
	 * @return an empty array.
	 */
	@Override
	public byte[] getJPEGTables() {
		return new byte[0];
	}

	@Override
	protected void readImage() throws IOException, MScopeException {
		ImageInputStream iis = ImageIO.createImageInputStream(slideFile);
		Iterator<ImageReader> readerIterator = ImageIO.getImageReadersByFormatName("DICOM");
		try {
			// The first reader that decodes image 0 sets the image. If all readers fail, image is
			// left unchanged and an MScopeException is thrown.
			while(readerIterator.hasNext()) {
				ImageReader reader = null;
				try {
					reader = readerIterator.next();
					reader.setInput(iis, false);
					image = reader.read(0);
					return;
				} catch(IOException e) {
					LOGGER.error("Error opening " + getFormat() + " file: " + slideFile, e);
				} catch (Exception ex) {
					LOGGER.warn("Error when using " + getFormat() + " driver: " + ex.getMessage());
					LOGGER.debug("Error when using " + getFormat() + " driver...", ex);
				} finally {
					if (reader != null) {
						reader.dispose();
					}
				}
			}
			throw new MScopeException("DICOM file could not be decoded: " + slideFile);
		} finally {
			iis.close();
		}
	}

	@Override
	public String getFormat() {
		// The result depends on initializeImageProperties having run first.
		if (metaDataExtracted) {
			if (pixelDataProviderUrlFound) {
				return VirtualImageUtils.ImageType.DICOM_PDP.getFormat();
			} else {
				return VirtualImageUtils.ImageType.DICOM.getFormat();
			}
		} else {
			LOGGER.warn("Metadata not parsed, guessing format.");
			return VirtualImageUtils.ImageType.DICOM.getFormat();
		}
	}

	@Override
	public String getManufacturer() throws MScopeException {
		if (manufacturerName != null) {
			return manufacturerName;
		}
		return VirtualImageUtils.ImageType.DICOM.getManufacturer();
	}

	@Override
	public PhysicalSlideImpl getPlainPhysicalSlide() {
		PhysicalSlideImpl slide = super.getPlainPhysicalSlide();
		// DICOM slides are given a black background instead of the one set by the superclass.
		slide.setBackgroundColour(Color.BLACK);
		return slide;
	}

	/**
	 * Walks the element tree depth-first and appends to nameValues, which is also returned. A
	 * sequence element adds no pair of its own; its items are flattened into the same list. For
	 * example, a sequence with 2 items of 3 plain elements each adds 6 pairs.
	 */
	public List<NameValuePair> extractMetadata(DicomObject root, List<NameValuePair> nameValues) {
		Iterator<DicomElement> elementIterator = root.iterator();
		while (elementIterator.hasNext()) {
			DicomElement element = elementIterator.next();
			if (element.hasItems()) {
				for (int i = 0; i<element.countItems(); i++) {
					extractMetadata(element.getDicomObject(i), nameValues);
				}
			} else {
				final String value = element.getString(root.getSpecificCharacterSet(), false);
				String name = root.nameOf(element.tag());
				// Tags that are not in the dictionary are named by their tag string from TagUtils,
				// so every element still gets a name.
				if (ElementDictionary.getUnkown().equals(name)) {
					name = TagUtils.toString(element.tag());
				}
				final NameValuePair nameValuePair = new ImmutableNameValuePair(name, value);
				nameValues.add(nameValuePair);
				// Besides being recorded as a pair, these two tags update the fields that
				// getFormat and getManufacturer read.
				switch (element.tag()) {
				case Tag.PixelDataProviderURL : {
					pixelDataProviderUrlFound = true;
					break;
				}
				case Tag.Manufacturer : {
					manufacturerName = value;
					break;
				}
				}
			}
		}
		return nameValues;
	}

	/**
	 * @return file
	 */
	@Override
	public File getSlideRoot() {
		return slideFile;
	}

	/**
	 * @return file
	 */
	@Override
	public List<File> getFileList() {
		// Each call builds a new list that holds only the slide file.
		final ArrayList<File> files = new ArrayList<File>();
		files.add(slideFile);
		return files;
	}

	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier)
			throws IllegalArgumentException {
		// No secondary images are supported, which agrees with getAvailableSecondaryImages
		// returning an empty list.
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages() {
		return Collections.emptyList();
	}

}
