/*
 * Reads SVS-style slide TIFFs (Aperio, DigiPath-converted and Huron files) as pyramidal virtual
 * images. While the base class walks the TIFF directories, getLayerType classifies each one and,
 * on directory 0, parses the ImageDescription text into properties that set magnification, microns
 * per pixel and scan date; addLayer keeps label and macro directories as single-layer sub-images,
 * drops the thumbnail and passes the rest on, with JPEG 2000 directories built as SVSJP2KLayer.
 * After the walk each layer's microns per pixel is scaled by its downsampling. A header writer
 * emits a one-directory TIFF for exported tiles, and a multiplexer handler recognises the format
 * from the first directory.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.svs;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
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
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class SVSVirtualImage extends TIFFVirtualImage implements FileSlide, MultiImageSlide, TIFFMultiplexer.MultiplexableVirtualImage {

	private final static Logger LOGGER = Logger.getLogger(SVSVirtualImage.class);

	private final static Pattern APERIO_IMAGE_DESCRIPTION_PATTERN = Pattern.compile("Aperio Image Library");
	private final static Pattern DIGIPATH_IMAGE_DESCRIPTION_PATTERN = Pattern.compile("PathXL OI2TIFF Conversion Utility");
	private static final String HURON_MANUFACTURER = "Huron";

	/**
	 * Directory index treated as the thumbnail when it is not JPEG 2000 compressed; that layer is
	 * never added.
	 */
	private static final int thumbnailLayerIndex = 1;
	/**
	 * Filled by addLayer during traversal; each stays null when the file has no such directory.
	 */
	private VirtualImage labelVirtualImage = null;
	private VirtualImage macroVirtualImage = null;
	/**
	 * Vendor flags set by extractAperioProperties; isHuron wins over isDigiPath in getFormat and
	 * getManufacturer, and isDigiPath is only evaluated for non-Huron files.
	 */
	private boolean isDigiPath = false;
	private boolean isHuron = false;

	private static final int COMPRESSION_JPEG2000_APERIO_YCC = 33003;
	private static final int COMPRESSION_JPEG2000_APERIO_RGB = 33005;
	/**
	 * Layer type codes returned by getLayerType besides -1 (label), -2 (macro), 0 (other subfile
	 * types) and 1 (plain pyramid layer).
	 */
	private static final int LAYER_TYPE_THUMBNAIL = 2;
	private static final int LAYER_TYPE_REGULAR_JPEG2000_YCC = 3;
	private static final int LAYER_TYPE_REGULAR_JPEG2000_RGB = 4;

	@Override
	public void close() throws IOException {
		// Sub-images are closed before the base image and nulled, so a second close skips them.
		if (labelVirtualImage != null) {
			labelVirtualImage.close();
			labelVirtualImage = null;
		}
		if (macroVirtualImage != null) {
			macroVirtualImage.close();
			macroVirtualImage = null;
		}

		super.close();
	}

	@Override
	protected double getFactor(VirtualImageLayer layer) {
		try {
			// The width and height ratios are summed and rounded before halving, so the factor is
			// a multiple of 0.5: ratios 4.3 and 4.3 give round(8.6) = 9, i.e. 4.5, while 4.2 and
			// 4.1 give 4.0.
			return Math.round((double) this.getWidth() / layer.getWidth() + (double) this.getHeight() / layer.getHeight()) / 2.0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected int getLayerType(TIFFDirectory2GB dir, int directoryIndex) {
		int result = 1;
		// Only directory 0 triggers property parsing; the descriptions of later directories are
		// never read here.
		if (directoryIndex == 0) {
			extractAperioProperties(dir);
		}
		// 254 = NewSubfileType, 259 = Compression
		long subFileType = dir.isTagPresent(TIFFTagConstants.NewSubFileTypeTag) ? dir.getFieldAsLong(TIFFTagConstants.NewSubFileTypeTag) : 0;
		// NewSubfileType 1 marks the label and 9 the macro; 0 or 2 is a pyramid level, where JPEG
		// 2000 compression takes precedence over the thumbnail index, so a JPEG 2000 directory at
		// index 1 becomes a regular layer. Any other subfile type yields 0.
		if (subFileType == 1) {
			result = -1; // label
		} else if (subFileType == 9) {
			result = -2; // macro
		} else if (subFileType == 0 || subFileType == 2) {
			if (dir.isTagPresent(TIFFTagConstants.CompressionTypeTag) && (int) dir.getFieldAsLong(TIFFTagConstants.CompressionTypeTag) == COMPRESSION_JPEG2000_APERIO_YCC) {
				result = LAYER_TYPE_REGULAR_JPEG2000_YCC;
			} else if (dir.isTagPresent(TIFFTagConstants.CompressionTypeTag) && (int) dir.getFieldAsLong(TIFFTagConstants.CompressionTypeTag) == COMPRESSION_JPEG2000_APERIO_RGB) {
				result = LAYER_TYPE_REGULAR_JPEG2000_RGB;
			} else if (directoryIndex == thumbnailLayerIndex) {
				result = LAYER_TYPE_THUMBNAIL;
			}
		} else {
			result = 0;
		}

		return result;
	}

	@Override
	protected void addLayer(TIFFLayer layer, TIFFDirectory2GB dir, int directoryIndex, int layerType, ParameterBlock pb) {
		// A second label or macro directory replaces the first. Thumbnails are discarded; every
		// other type, including 0, reaches the base class.
		if (layerType == -1) {
			labelVirtualImage = new SubVirtualImage(layer);
		} else if (layerType == -2) {
			macroVirtualImage = new SubVirtualImage(layer);
		} else if (layerType != LAYER_TYPE_THUMBNAIL) {
			super.addLayer(layer, dir, directoryIndex, layerType, pb);
		}
	}

	@Override
	protected TIFFLayer createTIFFLayer(TIFFDirectory2GB dir, int index, int layerType, ParameterBlock pb, SeekableStream seekableStream) {

		// The Aperio JPEG 2000 compression codes select a layer whose tiles get a JP2 header with
		// the matching colour tag; all other types use the plain TIFF layer.
		if (layerType == LAYER_TYPE_REGULAR_JPEG2000_YCC) {
			return new SVSJP2KLayer(seekableStream, index, layerType, dir, pb, SVSJP2Type.YYC);
		} else if (layerType == LAYER_TYPE_REGULAR_JPEG2000_RGB) {
			return new SVSJP2KLayer(seekableStream, index, layerType, dir, pb, SVSJP2Type.RGB);
		} else {
			return super.createTIFFLayer(dir, index, layerType, pb, seekableStream);
		}
	}

	@Override
	protected void endTIFFDirectoryTraversal() throws MScopeException, IOException {
		// The base traversal runs first so that layers is filled before the scaling below.
		super.endTIFFDirectoryTraversal();

		// Scale each layer's MPP value by its downsampling factor relative to the main image.
		for (AbstractVirtualImageLayer layer : layers.values()) {
            double ppm = getMicronsPerPixel();
            final double factorX = (double) this.getWidth() / layer.getWidth();
            final double factorY = (double) this.getHeight() / layer.getHeight();
            // Unlike getFactor the average ratio is not rounded: at 0.25 microns per pixel for the
            // full image and a layer a quarter as wide and high, 0.25 * (4 + 4) / 2 = 1.0.
            layer.setMicronsPerPixel(ppm * ((factorX + factorY) / 2));
		}
	}

	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer() {
		return new VirtualHeaderAnalyzer() {
			@Override
			public byte[] getJPEGTables(int layerIndex) {
				// A missing layer is logged and an empty table array is returned instead of
				// propagating the exception.
				try {
					return getLayer(VirtualImageLayerId.createForLayer(layerIndex)).getJPEGTables();
				} catch (LevelIndexException e) {
					LOGGER.error(e);
				}
				return new byte[0];
			}
		};
	}

    @Override
    public VirtualTIFFHeaderWriter getHeaderWriter() {
        return new VirtualTIFFHeaderWriter() {
            @Override
            public void writeTIFFHeaders(TIFFHeaderRequiredInfo info, RandomAccessFile dataStream) throws IOException {
                // The image file directory is written at the current position and the 8-byte TIFF
                // header is written last at offset 0 pointing to it, so the caller must have
                // positioned the pointer at byte 8 or later.
                long headerOffset = dataStream.getFilePointer();

                // This count must equal the entries written below: 15, or 16 with JPEG tables.
                // Each entry is 12 bytes: tag, field type (3 SHORT, 4 LONG, 5 RATIONAL, 7
                // UNDEFINED), value count, then the value itself, a SHORT padded by a zero short,
                // or an offset to it.
                dataStream.writeShort(info.getTagOffsets().getTagCount()); //field count

                // SubfileType
                dataStream.writeShort(255);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(1);
                dataStream.writeShort(0);

                //ImageWidth
                dataStream.writeShort(256);
                dataStream.writeShort(4);
                dataStream.writeInt(1);
                dataStream.writeInt(info.getImageWidth());

                //ImageLength
                dataStream.writeShort(257);
                dataStream.writeShort(4);
                dataStream.writeInt(1);
                dataStream.writeInt(info.getImageHeight());

                //BitsPerSample
                dataStream.writeShort(258);
                dataStream.writeShort(3);
                dataStream.writeInt(3);
                // Three SHORTs take 6 bytes, more than the 4 that fit in the entry, so an offset
                // to the stored values is written instead.
                dataStream.writeInt(info.getTagOffsets().getBitsPerSample().getOffset());

                // Compression (JPEG)
                dataStream.writeShort(259);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(7);
                dataStream.writeShort(0);

                // PhotometricInterpretation
                dataStream.writeShort(262);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(2); //RGB
                dataStream.writeShort(0);

                // SamplesPerPixel
                dataStream.writeShort(277);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(3);
                dataStream.writeShort(0);

                // XResolution
                dataStream.writeShort(282);
                dataStream.writeShort(5);
                dataStream.writeInt(1);
                // A RATIONAL is 8 bytes, so both resolutions are likewise stored elsewhere and
                // referenced by offset.
                dataStream.writeInt(info.getTagOffsets().getXyOffsets().getOffsetX());

                // YResolution
                dataStream.writeShort(283);
                dataStream.writeShort(5);
                dataStream.writeInt(1);
                dataStream.writeInt(info.getTagOffsets().getXyOffsets().getOffsetY());

                // ResolutionUnit
                dataStream.writeShort(296);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(1);
                dataStream.writeShort(0);

                // TileWidth
                dataStream.writeShort(322);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(info.getTileWidth());
                dataStream.writeShort(0);

                // TileHeight
                dataStream.writeShort(323);
                dataStream.writeShort(3);
                dataStream.writeInt(1);
                dataStream.writeShort(info.getTileHeight());
                dataStream.writeShort(0);

                // tile offsets
                dataStream.writeShort(324);
                dataStream.writeShort(4);
                dataStream.writeInt(info.getTileCount());
                // Tile offsets and byte counts are arrays of one LONG per tile, stored at offsets
                // precomputed in info.
                dataStream.writeInt(info.getTagOffsets().getTileOffsetOffset().getOffset());

                // tile bytecount
                dataStream.writeShort(325);
                dataStream.writeShort(4);
                dataStream.writeInt(info.getTileCount());
                dataStream.writeInt(info.getTagOffsets().getTileByteCountOffset().getOffset());

                // JPEG tables, if available
                if (info.isJpegTablesAvailable()) {
                    dataStream.writeShort(347);
                    dataStream.writeShort(7);
                    dataStream.writeInt(info.getJpegTables().length);
                    dataStream.writeInt(info.getTagOffsets().getJpegOffset().getOffset());
                }

                // YCbCrSubSampling
                dataStream.writeShort(530);
                dataStream.writeShort(3);
                dataStream.writeInt(2);
                dataStream.writeShort(1);
                dataStream.writeShort(1);
                dataStream.writeInt(0); // no next directory

                // Writing the header last lets it carry the directory offset recorded above; the
                // stream is closed here, so the caller cannot write further through it.
                dataStream.seek(0);

                // Endianness indicator
                dataStream.writeShort(0x4D4D); // BE

                //Magic Number
                dataStream.writeShort(42);
                dataStream.writeInt((int)headerOffset); // offset of the directory
                dataStream.close();
            }
        };
    }

	private Date aperioScanDate = null;
	private Properties aperioProperties;

	/**
	 * A key absent from the properties parses as "0" and returns 0, not defaultValue; the default
	 * applies only when no description was parsed or the text is not an integer.
	 */
	private int getIntAperioProperty(String key, int defaultValue) {
		int result = defaultValue;
		if (aperioProperties != null) {
			try {
				result = Integer.parseInt(aperioProperties.getProperty(key, "0"));
			} catch (NumberFormatException e) {
				LOGGER.warn("Couldn't parse property as Int: " + key, e);
			}
		}
		return result;
	}

	/**
	 * Same rule as getIntAperioProperty: a missing key gives 0.0.
	 */
	private double getDoubleAperioProperty(String key, double defaultValue) {
		double result = defaultValue;
		if (aperioProperties != null) {
			try {
				result = Double.parseDouble(aperioProperties.getProperty(key, "0.0"));
			} catch (NumberFormatException e) {
				LOGGER.warn("Couldn't parse property as Double: " + key, e);
			}
		}
		return result;
	}

	private String getStringAperioProperty(String key, String defaultValue) {
		String result = defaultValue;
		if (aperioProperties != null) {
			result = aperioProperties.getProperty(key, defaultValue);
		}
		return result;
	}

	/**
	 * Runs once, since a non-null aperioProperties returns at once. Without an ASCII
	 * ImageDescription holding at least one value nothing is parsed, and magnification, microns
	 * per pixel and scan date are not set here.
	 */
	private void extractAperioProperties(TIFFDirectory2GB dir) {
		if (aperioProperties != null) {
			return;
		}
		// 270 = ImageDescription (ASCII type 2), 271 = Make
		TIFFField imageDescriptionField = dir.getField(TIFFTagConstants.ImageDescription);
		if (imageDescriptionField == null || imageDescriptionField.getType() != 2 || imageDescriptionField.getCount() <= 0) {
			return;
		}
		TIFFField makeField = dir.getField(TIFFTagConstants.Make);
		isHuron = (makeField != null && makeField.getAsString(0).contains(HURON_MANUFACTURER));
		if (!isHuron) {
			isDigiPath = DIGIPATH_IMAGE_DESCRIPTION_PATTERN.matcher(dir.getField(TIFFTagConstants.ImageDescription).getAsString(0)).find();
		}
		String imageDescription = imageDescriptionField.getAsString(0);

		aperioProperties = new Properties();
		if (isHuron) {
			// Huron descriptions hold one "key = value" per line, with exactly one whitespace
			// character on each side of the equals sign; lines without that separator are ignored.
			String[] lines = imageDescription.split("\\r?\\n");
			for (String s : lines) {
				String[] property = s.split("\\s=\\s");
				if (property.length > 1) {
					aperioProperties.setProperty(property[0], property[1]);
					addNameValuePair(property[0], property[1]);
				}
			}
			String resolution = getStringAperioProperty("Resolution", "0.50 um").split("\\s")[0];
			// Magnification is 10 divided by the microns per pixel, truncated: "0.25 um" gives 40
			// and the default "0.50 um" gives 20.
			setApparentMagnification((int) (10 / Double.parseDouble(resolution)));
			String scanDate = getStringAperioProperty("Scan Started", "");
			if (!StringUtils.isEmpty(scanDate)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
				// A text that does not fit the pattern makes parse return null, and getScannedDate
				// then falls back to the base date.
				aperioScanDate = sdf.parse(scanDate, new ParsePosition(0));
			}
		} else {
			// A pair starts at a line start or after a '|' and its value runs to the next '|':
			// "...|AppMag = 20|MPP = 0.4990" yields AppMag=20 and MPP=0.4990.
			Pattern p = Pattern.compile("(?:^|\\|)([\\w ]+)\\s*=\\s*([^|]+)", Pattern.MULTILINE);
			Matcher matcher = p.matcher(imageDescription);

			while (matcher.find()) {
				String name = matcher.group(1).trim();
				String value = matcher.group(2).trim();

				aperioProperties.setProperty(name, value);
				addNameValuePair(name, value);
			}

			// Only this branch sets microns per pixel; Huron files derive magnification from
			// Resolution instead.
			setApparentMagnification(getIntAperioProperty("AppMag", 0));
			String aperioDate = getStringAperioProperty("Date", "");
			String aperioTime = getStringAperioProperty("Time", "");
			if (!StringUtils.isEmpty(aperioDate) && !StringUtils.isEmpty(aperioTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				aperioScanDate = sdf.parse(aperioDate + " " + aperioTime, new ParsePosition(0));
			}

			setMicronsPerPixel(getDoubleAperioProperty("MPP", 0.0));
		}
	}

	@Override
	public Date getScannedDate() {
		return aperioScanDate != null ? aperioScanDate : super.getScannedDate();
	}

	@Override
	public String getFormat() throws MScopeException {
		// Huron files report the Huron TIFF format; Aperio and DigiPath files both report Aperio
		// SVS.
		return isHuron ? VirtualImageUtils.ImageType.HURON_TIFF.getFormat() : VirtualImageUtils.ImageType.APERIO_SVS.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return isHuron ? VirtualImageUtils.ImageType.HURON_TIFF.getManufacturer() :
				isDigiPath ? "DIGIPATH" : VirtualImageUtils.ImageType.APERIO_SVS.getManufacturer();
	}

	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier) throws IllegalArgumentException, MScopeException {
		// A requested sub-image the file lacks raises MScopeException; identifiers other than
		// LABEL and MACRO are rejected as illegal arguments.
		switch (identifier) {
			case LABEL:
				if (labelVirtualImage == null) {
					throw new MScopeException("Image has no label sub-image");
				} else {
					return labelVirtualImage;
				}
			case MACRO:
				if (macroVirtualImage == null) {
					throw new MScopeException("Image has no macro sub-image");
				} else {
					return macroVirtualImage;
				}
			default:
				throw new IllegalArgumentException("Invalid image identifier");
		}
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages() {
		// Macro is listed before label; the list is empty when neither directory was found.
		List<SubImageType> images = new ArrayList<>();
		if (macroVirtualImage != null) {
			images.add(SubImageType.MACRO);
		}
		if (labelVirtualImage != null) {
			images.add(SubImageType.LABEL);
		}
		return images;
	}

	/**
	 * Exposes a single label or macro layer as a one-level virtual image so it can be served like
	 * any slide.
	 */
	public static class SubVirtualImage extends AbstractPyramidalVirtualImage {

		private VirtualImageLayer theLayer;

		SubVirtualImage(VirtualImageLayer theLayer) {
			this.theLayer = theLayer;

			try {
				// If the layer's size cannot be read the image stays unformatted; the exception is
				// dropped so construction still succeeds.
				this.format(theLayer.getWidth(), theLayer.getHeight());
			} catch (Exception ignored) {
			}
		}

		@Override
		public String getFormat() throws MScopeException {
			return VirtualImageUtils.ImageType.APERIO_TIFF.getFormat();
		}

		@Override
		public String getManufacturer() throws MScopeException {
			return VirtualImageUtils.ImageType.APERIO_TIFF.getManufacturer();
		}

		@Override
		public String getDescription(boolean verbose) throws MScopeException, IOException {
			return "SVS Label Image";
		}

		@Override
		public int getLayerCount(int imageNumber) {
			return 1;
		}

		@Override
		public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws IOException, LevelIndexException {
			// Only image 0, layer 0 exists; any other id is a LevelIndexException.
			if (virtualImageLayerId.getImageId() == 0 && virtualImageLayerId.getLayerId() == 0) {
				return theLayer;
			}
			throw new LevelIndexException("Invalid layer number: " + virtualImageLayerId);
		}
	}

	/**
	 * Handler for a TIFFMultiplexer which handles creating virtual images from a TIFF file
	 */
	public static TIFFMultiplexer.MultiplexableVirtualImageHandler SVS_TIFF_MULTIPLEX_HANDLER = new TIFFMultiplexer.AbstractTIFFMultiplexableVirtualImageHandler() {

		@Override
		public boolean canHandle(Iterable<TIFFDirectory2GB> directories) {
			// Only the first directory is inspected: it matches on the Aperio or DigiPath pattern
			// anywhere in its ImageDescription, or on Make containing Huron; an empty directory
			// list is rejected.
			TIFFDirectory2GB dir = CollectionUtil.getFirstItem(directories);
			if (dir == null) {
				return false;
			}
			TIFFField description = dir.getField(TIFFTagConstants.ImageDescription);
			TIFFField make = dir.getField(TIFFTagConstants.Make);
			return (description != null &&
					(APERIO_IMAGE_DESCRIPTION_PATTERN.matcher(description.getAsString(0)).find()
							|| DIGIPATH_IMAGE_DESCRIPTION_PATTERN.matcher(description.getAsString(0)).find()))
					|| (make != null && make.getAsString(0).contains(HURON_MANUFACTURER));
		}

		@Override
		protected TIFFVirtualImage createEmptyVirtualImage() {
			// Each accepted file gets a fresh instance, so per-file state such as sub-images and
			// properties is never shared.
			return new SVSVirtualImage();
		}
	};

}
