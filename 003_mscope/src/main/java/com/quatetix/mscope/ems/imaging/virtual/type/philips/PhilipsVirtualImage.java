/*
 * Reads Philips tiled TIFF slides as a pyramidal virtual image and writes a TIFF header for
 * exported tiles. PHILIPS_TIFF_MULTIPLEX_HANDLER recognises a file by its first directory's
 * ImageDescription and creates an empty instance. getLayerType then classifies each directory as a
 * pyramid level, a label or a macro, and addLayer routes it by that type. An XML description also
 * supplies name/value properties, the scan date and the pixel spacing, and
 * endTIFFDirectoryTraversal uses that spacing to scale each level. Label and macro directories
 * become single-layer SubVirtualImages, which getSecondaryImage serves and close releases.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.philips;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.rawexport.components.TIFFHeaderRequiredInfo;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Adds Philips description parsing and sub-image handling to the generic TIFF reader, which does
 * the directory traversal and tile access.
 */
public class PhilipsVirtualImage extends TIFFVirtualImage implements FileSlide,
		MultiImageSlide, TIFFMultiplexer.MultiplexableVirtualImage
{

	private static final Logger LOGGER = Logger
			.getLogger(PhilipsVirtualImage.class);

	/**
	 * Matched with find(), so "DataObject" anywhere in the first directory's description is enough
	 * to claim the file.
	 */
	private static final Pattern PHILIPS_IMAGE_DESCRIPTION_PATTERN = Pattern
			.compile("DataObject");

	/**
	 * Set by addLayer for label and macro directories and cleared by close; a null value means the
	 * slide has no such sub-image.
	 */
	private VirtualImage labelVirtualImage = null;
	private VirtualImage macroVirtualImage = null;
	private static final int LAYER_TYPE_THUMBNAIL = 2;

	// acquisition date from the description XML; the superclass date is
	// used when it is absent
	private Date scanDate;

	// instances are created through PHILIPS_TIFF_MULTIPLEX_HANDLER
	private PhilipsVirtualImage()
	{
		// no-op
	}

	@Override
	public void close() throws IOException
	{
		// Sub-images are closed and nulled before the superclass closes, so a second close skips
		// them instead of closing them twice.
		if (labelVirtualImage != null)
		{
			labelVirtualImage.close();
			labelVirtualImage = null;
		}
		if (macroVirtualImage != null)
		{
			macroVirtualImage.close();
			macroVirtualImage = null;
		}

		super.close();
	}

	@Override
	protected double getFactor(VirtualImageLayer layer)
	{
		try
		{
			// The x and y ratios are summed and rounded before halving, so the factor is a
			// multiple of 0.5: with ratios 4.2 and 4.4 the sum 8.6 rounds to 9, giving 4.5; with
			// ratios of exactly 4, the result is 4.0.
			return Math.round((double) getWidth() / layer.getWidth()
					+ (double) getHeight() / layer.getHeight()) / 2.0;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	protected int getLayerType(final TIFFDirectory2GB dir,
			final int directoryIndex)
	{
		// 1 marks an ordinary pyramid level. Directories with no description, an XML description
		// or a "level" description keep this value.
		int result = 1;
		TIFFField descriptionField = dir.getField(TIFFTagConstants.ImageDescription);
		if (descriptionField == null)
		{
			return result;
		}
		String description = descriptionField.getAsString(0);
		// The XML description is read only for its properties; the directory is still treated as
		// an image level.
		if (description.startsWith("<?xml"))
		{
			extractPhilipsProperties(description);
		}
		else if (description.startsWith("level"))
		{
			// Splits on whitespace or '=': "level=1 mag=20" gives ["level", "1", "mag", "20"], so
			// index 1 holds the level and index 3 the magnification. A non-numeric value there
			// throws NumberFormatException out of this method.
			String[] descriptionParts = description.split("[\\s=]");
			int level = 0;
			if (descriptionParts.length > 1)
			{
				level = Integer.parseInt(descriptionParts[1]);
			}
			if (descriptionParts.length > 3)
			{
				double mag = Double.parseDouble(descriptionParts[3]);
				if (level == 1)
				{
					// The cast binds before the multiplication, so the magnification is truncated
					// first: 20.5 becomes 20, then 40.
					setApparentMagnification((int) mag * 2);
				}
			}
		}
		else if (description.startsWith("Label"))
		{
			// Negative types mark sub-images: -1 for the label, -2 for the macro. addLayer keeps
			// both out of the pyramid.
			result = -1;
		}
		else if (description.startsWith("Macro"))
		{
			result = -2;
		}
		return result;
	}

	@Override
	protected void addLayer(TIFFLayer layer, TIFFDirectory2GB dir,
			int directoryIndex, int layerType, ParameterBlock pb)
	{
		if (layerType == -1)
		{
			// A later label or macro directory replaces an earlier one without closing it.
			labelVirtualImage = new SubVirtualImage(layer);
		}
		else if (layerType == -2)
		{
			macroVirtualImage = new SubVirtualImage(layer);
		}

		else if (layerType == LAYER_TYPE_THUMBNAIL)
		{
			// skip thumbnails
		}
		else
		{
			super.addLayer(layer, dir, directoryIndex, layerType, pb);
		}
	}

	@Override
	protected void endTIFFDirectoryTraversal() throws MScopeException,
			IOException
	{
		// each layer's microns per pixel scales with its size relative to
		// the base image
		super.endTIFFDirectoryTraversal();

		// Runs after the superclass so that the layers, the base size and the base microns per
		// pixel are all set. Example: base 0.25 µm per pixel and a level a quarter as wide and
		// high gives factors of 4, so 0.25 * 4 = 1.0 µm per pixel.
		for (AbstractVirtualImageLayer layer : layers.values())
		{
			double ppm = getMicronsPerPixel();
			double factorX = (double) getWidth() / layer.getWidth();
			double factorY = (double) getHeight() / layer.getHeight();
			layer.setMicronsPerPixel(ppm * ((factorX + factorY) / 2.0));
		}
	}

	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer()
	{
		return new VirtualHeaderAnalyzer()
		{

			@Override
			public byte[] getJPEGTables(int layer)
			{
				try
				{
					// The layer number is used directly as the layer index.
					return PhilipsVirtualImage.this.getLayer(VirtualImageLayerId.createForLayer(layer))
							.getJPEGTables();
				}
				catch (LevelIndexException e)
				{
					LOGGER.error(e);
				}
				// An unknown layer is logged and yields an empty table instead of an exception.
				return new byte[0];
			}
		};
	}

	@Override
	public VirtualTIFFHeaderWriter getHeaderWriter()
	{
		return new VirtualTIFFHeaderWriter()
		{

			@Override
			public void writeTIFFHeaders(final TIFFHeaderRequiredInfo info,
					RandomAccessFile dataStream) throws IOException
			{
				// Position where the IFD starts. The TIFF header written later at offset 0 is
				// eight bytes long, so the caller must place the stream past those bytes first.
				long headerOffset = dataStream.getFilePointer();

				// The IFD entry count must equal the number of entries that follow; that number is
				// one higher when JPEG tables are written.
				dataStream.writeShort(info.getTagOffsets().getTagCount());
				// Each entry is tag, field type, count and then a 4-byte value or offset; this
				// first entry is tag 255 with a single SHORT value of 1.
				dataStream.writeShort(0xFF);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				dataStream.writeShort(1);
				dataStream.writeShort(0);

				// image width
				dataStream.writeShort(256);
				dataStream.writeShort(0x04);
				dataStream.writeInt(1);
				dataStream.writeInt(info.getImageWidth());

				// image length
				dataStream.writeShort(257);
				dataStream.writeShort(0x04);
				dataStream.writeInt(1);
				dataStream.writeInt(info.getImageHeight());

				// bits per sample
				dataStream.writeShort(258);
				dataStream.writeShort(0x03);
				dataStream.writeInt(3);
				dataStream.writeInt(info.getTagOffsets()
						.getBitsPerSample().getOffset());

				// compression
				dataStream.writeShort(259);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				// SHORT values sit in the first two bytes of the 4-byte value field, so a zero
				// short pads each of these entries.
				dataStream.writeShort(7);
				dataStream.writeShort(0);

				// photometric interpretation
				dataStream.writeShort(262);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				dataStream.writeShort(2);
				dataStream.writeShort(0);

				// samples per pixel
				dataStream.writeShort(277);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				dataStream.writeShort(3);
				dataStream.writeShort(0);

				// X/Y resolution, stored as offsets to the rational values

				dataStream.writeShort(282);
				dataStream.writeShort(0x05);
				dataStream.writeInt(1);
				dataStream.writeInt(info.getTagOffsets().getXyOffsets()
						.getOffsetX());

				dataStream.writeShort(283);
				dataStream.writeShort(0x05);
				dataStream.writeInt(1);
				dataStream.writeInt(info.getTagOffsets().getXyOffsets()
						.getOffsetY());

				// resolution unit
				dataStream.writeShort(296);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				dataStream.writeShort(1);
				dataStream.writeShort(0);

				// tile width
				dataStream.writeShort(322);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				dataStream.writeShort(info.getTileWidth());
				dataStream.writeShort(0);

				// tile length
				dataStream.writeShort(323);
				dataStream.writeShort(0x03);
				dataStream.writeInt(1);
				dataStream.writeShort(info.getTileHeight());
				dataStream.writeShort(0);

				// tile offsets
				dataStream.writeShort(324);
				dataStream.writeShort(0x04);
				// Count is the number of tiles; the value is the offset of the offset array, which
				// is written elsewhere.
				dataStream.writeInt(info.getTileCount());
				dataStream.writeInt(info.getTagOffsets()
						.getTileOffsetOffset().getOffset());

				// tile byte counts
				dataStream.writeShort(325);
				dataStream.writeShort(0x04);
				dataStream.writeInt(info.getTileCount());
				dataStream.writeInt(info.getTagOffsets()
						.getTileByteCountOffset().getOffset());

				// Without tables the entry is omitted entirely, so the tag count supplied by info
				// must reflect this.
				if (info.isJpegTablesAvailable())
				{
					// JPEG tables
					dataStream.writeShort(347);
					dataStream.writeShort(0x07);
					dataStream.writeInt(info.getJpegTables().length);
					dataStream.writeInt(info.getTagOffsets()
							.getJpegOffset().getOffset());
				}

				// YCbCr subsampling
				dataStream.writeShort(530);
				dataStream.writeShort(0x03);
				// Two SHORT subsampling values of 1 fill the value field; the following zero int
				// is the next-IFD offset, which ends the IFD chain.
				dataStream.writeInt(2);
				dataStream.writeShort(1);
				dataStream.writeShort(1);
				dataStream.writeInt(0);

				// close off IFD and write tiff header
				dataStream.seek(0);
				dataStream.writeShort(19789);
				dataStream.writeShort(42);
				dataStream.writeInt((int) headerOffset);

				// Closes the caller's stream, so nothing more can be written through it after this
				// call.
				dataStream.close();
			}
		};
	}

	private void extractPhilipsProperties(String description)
	{
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// Every external entity or DTD resolves to empty input, so parsing never reads
			// anything outside the description string.
			builder.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			// Cuts off anything after the last '>', so trailing bytes after the XML do not break
			// the parse.
			StringReader stringReader = new StringReader(
					description.substring(0, description.lastIndexOf(">") + 1));
			Document document = builder.build(stringReader);

			for (Object o : document.getRootElement().getChildren())
			{
				Element attribute = (Element) o;
				// A child without a Name attribute throws here; the outer catch logs it and the
				// remaining attributes are skipped.
				String attributeName = attribute.getAttribute("Name").getValue();

				// scanned image attributes are searched for the pixel spacing
				if (!attributeName.contains("PIM_DP_SCANNED_IMAGES"))
				{
					// Strips the "DICOM_" (6 chars) or "PIIM_DP_" (8 chars) prefix, so properties
					// are stored under the shorter name.
					if (attributeName.startsWith("DICOM_"))
					{
						attributeName = attributeName.substring(6);
					}
					else if (attributeName.startsWith("PIIM_DP_"))
					{
						attributeName = attributeName.substring(8);
					}
					
					if (attributeName.equalsIgnoreCase("ACQUISITION_DATETIME"))
					{					
						// The fraction ".000000" is a literal in this pattern. If the text does
						// not fit, parse returns null and getScannedDate falls back to the
						// superclass date.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss.000000");
						scanDate = sdf.parse(attribute.getValue(), new ParsePosition(0));
					}
					
					// Every attribute outside the scanned-image block is stored, including the
					// date that was just parsed.
					addNameValuePair(attributeName, attribute.getValue());
					LOGGER.info("Attribute (" + attributeName + "): " + attribute.getValue());
				}
				else
				{
					findMicronsPerPixel(attribute);
				}
			}
		}
		catch (Exception ex)
		{
			LOGGER.error("Unable to parse description xml", ex);
		}
	}

	/**
	 * Walks the element tree depth first, descending into every non-Attribute child. The return
	 * below ends only the current level, so a spacing found in a later branch overwrites an
	 * earlier one.
	 */
	private void findMicronsPerPixel(final Element element)
	{
		for (Object o : element.getChildren())
		{
			Element subElement = (Element) o;
			if (!"Attribute".equalsIgnoreCase(subElement.getName()))
			{				
				findMicronsPerPixel(subElement);
			}
			else
			{
				String elementName = subElement.getAttribute("Name").getValue();
				if ("DICOM_PIXEL_SPACING".equalsIgnoreCase(elementName))
				{
					// the value may be quoted; the first non-empty part is used
					LOGGER.info("DICOM_PIXEL_SPACING: " + subElement.getValue());
					// A value such as "0.00025" "0.00025" splits on quotes into an empty part,
					// then "0.00025". The empty first part is skipped, and only the first spacing
					// is used.
					String[] parts = subElement.getValue().split("\"");
					if (parts.length > 0)
					{
						String doubleValue = parts[0];
						if (doubleValue.length() < 1 && parts.length > 1)
						{
							doubleValue = parts[1];
						}
						// Values of one character or less are ignored. The number is read as
						// millimetres per pixel: 0.00025 * 1000 gives 0.25 µm.
						if (doubleValue.length() > 1)
						{
							double millisPerPixel = (Double.parseDouble(doubleValue));
							setMicronsPerPixel(millisPerPixel * 1000);
						}
					}
					// stop at the first pixel spacing attribute
					return;
				}
			}
		}
	}

	@Override
	public Date getScannedDate()
	{
		// The XML acquisition date wins; without it, the superclass date is used.
		return scanDate != null ? scanDate : super.getScannedDate();
	}

	@Override
	public String getFormat() throws MScopeException
	{
		return VirtualImageUtils.ImageType.PHILIPS.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException
	{
		return VirtualImageUtils.ImageType.PHILIPS.getManufacturer();
	}

	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier)
			throws IllegalArgumentException, MScopeException
	{
		// Only LABEL and MACRO are supported; a missing sub-image raises MScopeException instead
		// of returning null.
		switch (identifier)
		{
			case LABEL:
				if (labelVirtualImage == null)
					throw new MScopeException("Image has no label sub-image");

				return labelVirtualImage;
			case MACRO:
				if (macroVirtualImage == null)
					throw new MScopeException("Image has no macro sub-image");

				return macroVirtualImage;

			default:
				throw new IllegalArgumentException("Invalid image identifier");
		}
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages()
	{
		// Builds a new list on each call, with the macro listed before the label.
		List<SubImageType> images = new ArrayList<SubImageType>();
		if (macroVirtualImage != null)
			images.add(SubImageType.MACRO);
		if (labelVirtualImage != null)
			images.add(SubImageType.LABEL);
		return images;
	}

	/**
	 * Wraps one TIFF layer as a single-image, single-layer virtual image; label and macro images
	 * both use it.
	 */
	public static class SubVirtualImage extends AbstractPyramidalVirtualImage
	{
		private VirtualImageLayer theLayer;

		SubVirtualImage(VirtualImageLayer theLayer)
		{
			this.theLayer = theLayer;

			try
			{
				// Sizes the image from the wrapped layer; if the size can't be read, the image
				// stays unformatted.
				format(theLayer.getWidth(), theLayer.getHeight());
			}
			catch (Exception ex)
			{
				// size unavailable; leave the image unformatted
			}
		}

		@Override
		public String getFormat() throws MScopeException
		{
			return VirtualImageUtils.ImageType.PHILIPS.getFormat();
		}

		@Override
		public String getManufacturer() throws MScopeException
		{
			return VirtualImageUtils.ImageType.PHILIPS.getManufacturer();
		}

		@Override
		public String getDescription(boolean verbose) throws MScopeException,
				IOException
		{
			return "Label Image";
		}

		@Override
		public int getLayerCount(int imageNumber)
		{
			return 1;
		}

		@Override
		public VirtualImageLayer getLayer(
				VirtualImageLayerId virtualImageLayerId) throws IOException,
				LevelIndexException
		{
			// Only image 0, layer 0 exists; every other id is rejected.
			if (virtualImageLayerId.getImageId() != 0
					|| virtualImageLayerId.getLayerId() != 0)
			{
				throw new LevelIndexException("Invalid layer number: "
						+ virtualImageLayerId);
			}
			return theLayer;
		}
	}

	public static TIFFMultiplexer.MultiplexableVirtualImageHandler PHILIPS_TIFF_MULTIPLEX_HANDLER = new TIFFMultiplexer.AbstractTIFFMultiplexableVirtualImageHandler()
	{

		@Override
		public boolean canHandle(final Iterable<TIFFDirectory2GB> directories)
		{
			// Only the first directory is examined; an empty directory list is rejected.
			TIFFDirectory2GB dir = CollectionUtil.getFirstItem(directories);
			if (dir == null)
			{
				return false;
			}

			TIFFField description = dir
					.getField(TIFFTagConstants.ImageDescription);
			return description != null
					&& PHILIPS_IMAGE_DESCRIPTION_PATTERN.matcher(
							description.getAsString(0)).find();
		}

		@Override
		protected TIFFVirtualImage createEmptyVirtualImage()
		{
			// The private constructor makes this handler the only way to create an instance; the
			// superclass fills it from the directories.
			return new PhilipsVirtualImage();
		}
	};
}
