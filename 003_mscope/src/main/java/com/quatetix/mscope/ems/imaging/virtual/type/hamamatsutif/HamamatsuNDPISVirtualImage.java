/*
 * Opens an NDPIS slide, a text file whose "key = name.ndpi" lines list NDPI files in its own
 * folder, as one multi-image slide. Before open, both setImageManager and setSlideFile must be
 * called. Open checks each listed file out of the manager, checks its type, opens it and adds it
 * to a list. The list index is the image id that tiles, layer counts and the physical slide use.
 * Size and scale come from the first image, secondary images come only from bright-field images,
 * and close checks every listed image back in.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.common.manager.Manager;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.ImageNotReadyException;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.ServerMultiImageFileSlideVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.proxy.VirtualImageProxy;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.server.MutableServerPhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Represents a Hamamatsu NDPIS image. The file is a text file that simply
 * points to multiple NDPI files, each of which is opened as a separate image.<br>
 * This class' physical slide holds a copy of the first physical image of each
 * NDPI file, including its layers.
 */
public class HamamatsuNDPISVirtualImage extends AbstractPyramidalVirtualImage
        implements MultiFileSlide, MultiImageImage, MultiImageSlide {
    private static final Logger LOGGER = Logger.getLogger(HamamatsuNDPISVirtualImage.class);

	/**
	 * A line must be a key with no whitespace or '=', then '=', then a name ending in .ndpi in any
	 * case; group 1 is the name without the surrounding spaces, so "Image0 = Sample DAPI.ndpi"
	 * gives "Sample DAPI.ndpi".
	 */
	public static final Pattern IMAGE_FILENAME_PATTERN
	        = Pattern.compile("^\\s*[^\\s=]+\\s*=\\s*(.+\\.ndpi)\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a whole name containing "brigh", an optional "t", an optional single character and
     * "field", so "Bright_Field", "brightfield" and "Bright Field" all match, in any case.
     */
    public static final Pattern BRIGHT_FIELD_IMAGE_FILENAME_PATTERN
            = Pattern.compile(".*bright?.?field.*", Pattern.CASE_INSENSITIVE);

	/**
	 * Holds entries in NDPIS line order. Each entry was checked out of the manager, is owned by
	 * this object, and must be checked in again by close.
	 */
	private final List<ServerMultiImageFileSlideVirtualImage> images
	        = new LinkedList<ServerMultiImageFileSlideVirtualImage>();	// we only want to accept <ServerMultiImageFileSlideVirtualImage> as constituent images
	/**
	 * Must be set before open; it supplies and takes back every constituent image.
	 */
	private Manager<File, VirtualImage, VirtualImage> manager;
	private File slideFile;

	@Override
	public void open() throws MScopeException, IOException {
		// Fails before any file is read, so nothing has been checked out that would need
		// returning.
		if (manager == null) {
			throw new IllegalStateException("Image manager has not been set yet");
		}

		// Open all images first so that we can get valid dimensions for this
		// NDPIS file right away
		for (String imageName : readImageFileNames(slideFile)) {
			// Names are resolved against the NDPIS folder. A name such as "../other.ndpi" resolves
			// outside it and is rejected by the next call before anything is checked out.
			File ndpi = new File(slideFile.getParentFile(), imageName);
			checkWithinSlideFolder(slideFile, ndpi);
			// A null result is reported as ImageNotReadyException, apart from the format errors
			// below.
			VirtualImage virtualImage = manager.checkOut(ndpi);
			if (virtualImage == null) {
			    throw new ImageNotReadyException(
			            "NDPI file " + ndpi.getPath() + " is not available (yet).");
			}
			// Stays false until the image is in the list, so any throw below, from a type check or
			// from open, leads to the check-in in the finally block.
			boolean added = false;
			try {
			if (!(virtualImage instanceof ServerMultiImageFileSlideVirtualImage)) {
				throw new IllegalArgumentException("Image " + ndpi.getPath()
						+ " appears not to be an NDPI file, but a "
						+ virtualImage.getFormat());
			}
			
			ServerMultiImageFileSlideVirtualImage image =
			        (ServerMultiImageFileSlideVirtualImage) virtualImage;
			
			// The Hamamatsu object itself, unwrapped from a proxy when needed, receives the
			// description and image type. The list keeps the image as checked out, proxy included.
			HamamatsuTIFFVirtualImage ndpiImage;
			if (image instanceof HamamatsuTIFFVirtualImage) {
				ndpiImage = (HamamatsuTIFFVirtualImage) image;
			}
			else if (image instanceof VirtualImageProxy
			        && ((VirtualImageProxy) image).getProxiedVirtualImage()
			                instanceof HamamatsuTIFFVirtualImage) {
			    ndpiImage = (HamamatsuTIFFVirtualImage)
			            ((VirtualImageProxy) image).getProxiedVirtualImage();
			}
			else {
				throw new IllegalArgumentException("Image " + ndpi.getPath()
						+ " appears not to be an NDPI file, but a "
						+ image.getFormat());
			}
			
			// Use the file name from the NDPIS file as the image description
			ndpiImage.setDescription(imageName);
			// "Sample Brightfield.ndpi" gives HR_BRIGHT_FIELD; any name the pattern does not
			// match, such as "Sample DAPI.ndpi", gives HR_FLUORESCENCE.
			ndpiImage.setImageType(BRIGHT_FIELD_IMAGE_FILENAME_PATTERN
			        .matcher(imageName).matches() ? ImageType.HR_BRIGHT_FIELD
			                : ImageType.HR_FLUORESCENCE);
			
			if (!image.isOpen()) {
				image.open();
			}
			// If the image was already open, it may still have a physical
			// slide bound to it, so unset it
			else {
			    image.unsetPhysicalSlide();
			}
			images.add(image);
			added = true;
			}
			finally {
				// An image that did not reach the list is checked in here, since close will not see it.
				if (!added) {
					manager.checkIn(virtualImage);
				}
			}
		}
		
		// Reached when no line matched the file name pattern, including an empty NDPIS file.
		if (images.isEmpty()) {
		    // There is no way of opening an image with no sub-images (NDPIS
		    // with no matching entries)
		    throw new MScopeException("NDPIS image " + slideFile
		            + " appears not to contain any NDPI images.");
		}

        // Set the dimensions based on the first image
        ServerMultiImageFileSlideVirtualImage refImage = images.get(0);
        // Only the first image sets width, height, magnification and microns per pixel. The other
        // images are not compared with it.
        format(refImage.getWidth(), refImage.getHeight());
        setApparentMagnification(refImage.getApparentMagnification());
        setMicronsPerPixel(refImage.getMicronsPerPixel());
        // Runs only after every constituent is open and this image's format and scale are set.
        super.open();
	}
	
	@Override
	public void close() throws IOException {
		// The finally block makes super.close run even when a check-in throws.
		try {
			for (VirtualImage image : images) {
				manager.checkIn(image);
			}
			// Clearing the list stops a second close from checking the same images in again, and a
			// later open starts from an empty list.
			images.clear();
		}
		finally {
			super.close();
		}
	}

	@Override
	public void setImageManager(Manager<File, VirtualImage, VirtualImage> manager) {
		this.manager = manager;
	}

	@Override
	public Iterable<? extends VirtualImage> getMultiImages() {
	    // Returns the live list, not a copy.
	    return images;
	}

	@Override
	protected ServerPhysicalSlide createPhysicalSlide() {
		// Instantiate a slide based on the physical slide of the first image
		PhysicalSlide refSlide = images.get(0).getPhysicalSlide();
		// Needs at least one image, so it can only work after a successful open; images.get(0)
		// throws on an empty list.
		PhysicalSlideImpl physicalSlide = new PhysicalSlideImpl(refSlide.getMagnificationType(),
		        refSlide.getZLevelType(), refSlide.getSlideSize());

		// Add images and layers to the slide
		for (ServerMultiImageFileSlideVirtualImage image : images) {
			// Each constituent adds only its image 0, cloned with its layers, so the image index
			// in this slide equals the list index.
			ServerPhysicalImage physicalImage = image.getServerPhysicalSlide().getImage(0).cloneWithLayers();
			physicalSlide.addImage((MutableServerPhysicalSlide.AddableImage)physicalImage);
		}

		return physicalSlide;
	}

    @Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
	        throws LevelIndexException, IOException, MScopeException {
		// Layers are not exposed here; tiles are fetched from the constituents through getTile.
		throw new UnsupportedOperationException();
	}

	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException,
	        MScopeException, IOException, TileIndexException {
		TileSourceId tileSourceId = tileId.getTileSourceId();
		ServerMultiImageFileSlideVirtualImage image
				= images.get(tileSourceId.getImageId());
		
		// The image id chooses the constituent and is then dropped. The tile id is rebuilt from
		// layer, z-level and coordinate, so image 2, layer 3 asks images.get(2) for its layer 3
		// tile. An id outside the list throws IndexOutOfBoundsException.
		TileId imageTileId = new TileId(TileSourceId.createForLayerAndZlevel(
				tileSourceId.getLayerId(), tileSourceId.getZLevelId()),
				tileId.getTileCoordinate());
		return image.getTile(imageTileId);
	}

	@Override
	public String getTileFormat(TileSourceId tileSourceId) throws LevelIndexException,
	        MScopeException, IOException {
		// The same format is returned for every tile source.
		return VirtualImageUtils.ImageType.LAYER.getFormat();
	}

	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier)
	        throws IllegalArgumentException, MScopeException {
		// The first bright-field image in list order that offers the identifier wins. If none
		// does, the result is null.
		for (ServerMultiImageFileSlideVirtualImage image : images) {
		    // Secondary images are only taken from brightfield images
		    if (isBrightfieldImage(image) 
		            && image.getAvailableSecondaryImages().contains(identifier)) {
		        return image.getSecondaryImage(identifier);
		        
   	        }
		}
		return null;
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages() {
		// The union across bright-field images; the set drops identifiers that several images
		// share.
		Set<SubImageType> secondaryImages = new HashSet<SubImageType>();
		for (ServerMultiImageFileSlideVirtualImage image : images) {
			if (isBrightfieldImage(image)) {
				secondaryImages.addAll(image.getAvailableSecondaryImages());
			}
		}
		
		return secondaryImages;
	}
	
	/**
	 * @param image An image to examine
	 * @return Whether the image is a bright field image. We assume that if the
	 * first sub-image is a brightfield image, the whole image must be one.
	 */
	private boolean isBrightfieldImage(VirtualImage image) {
		// A physical slide with no images counts as not bright-field.
		PhysicalSlide ps = image.getPhysicalSlide();
		return (ps.getImageCount() > 0 && CollectionUtil.getFirstItem(ps.getImages()).getImageType() == ImageType.HR_BRIGHT_FIELD);
	}
	
	@Override
	public File getSlideFile() {
		return slideFile;
	}

	@Override
	public void setSlideFile(File file) {
		this.slideFile = file;
	}
    
    @Override
    public String getFormat() {
        return VirtualImageUtils.ImageType.HAMAMATSU.getFormat();
    }

    @Override
    public String getManufacturer() {
        return VirtualImageUtils.ImageType.HAMAMATSU.getManufacturer();
    }

	@Override
	public long storageSize() throws MScopeException, IOException {
		return getFileSize();
	}
	
	@Override
	public String getFileName() throws MScopeException {
		return FileSlideUtil.getFileName(slideFile);
	}
	
	@Override
	public long getFileSize() throws MScopeException {
		// The NDPIS text file plus each constituent's own size, e.g. a 1 KB list and two 500 MB
		// scans give about 1000 MB.
		long size = slideFile.length();
		for (FileSlide image : images) {
			size += image.getFileSize();
		}
		return size;
	}
	
	@Override
	public Date getScannedDate() {
		return FileSlideUtil.getScannedDate(slideFile);
	}
	
	@Override
	public String getExternalReference() {
		return FileSlideUtil.getExternalReference(slideFile);
	}
	
	@Override
	public File getSlideRoot() {
	    // The same folder that checkWithinSlideFolder requires every referenced NDPI file to lie
	    // in.
	    return slideFile.getParentFile();
	}
	
	@Override
	public List<File> getFileList() throws MScopeException {
	    // The NDPIS file comes first, then one file per constituent in list order; the capacity
	    // leaves room for exactly these.
	    List<File> files = new ArrayList<File>(images.size() + 1);
	    files.add(slideFile);
	    for (FileSlide image : images) {
	        files.add(image.getSlideFile());
	    }

	    return files;
	}

	@Override
	public int getLayerCount(int imageNumber) {
		// Passes 0 because each constituent contributes only its image 0 to this slide.
		return images.get(imageNumber).getLayerCount(0);
	}

	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		// Counts the opened constituents, so it reports 0 scans before open.
		return "Hamamatsu NDPIS image with " + images.size() + " scans";
	}

	/**
	 * Ensures that a referenced NDPI file lies within the folder of the NDPIS file.
	 * @param ndpisFile The NDPIS file
	 * @param ndpi The referenced NDPI file
	 */
	private static void checkWithinSlideFolder(File ndpisFile, File ndpi)
	        throws IOException, MScopeException {
	    // Canonical paths resolve "..", "." and symbolic links. The trailing separator keeps a
	    // sibling such as "/data/slides2/x.ndpi" from passing a prefix test against
	    // "/data/slides".
	    String basePath = ndpisFile.getAbsoluteFile().getParentFile().getCanonicalPath();
	    if (!basePath.endsWith(File.separator)) {
	        basePath += File.separator;
	    }
	    if (!ndpi.getAbsoluteFile().getCanonicalPath().startsWith(basePath)) {
	        throw new MScopeException("NDPI file " + ndpi.getPath()
	                + " is not located within the folder of NDPIS image " + ndpisFile);
	    }
	}

	/**
	 * Reads the names of all referenced NDPI files in an NDPIS file.
	 * @param ndpisFile An NDPIS file
	 * @return A list of file names
	 */
	private static List<String> readImageFileNames(File ndpisFile)
	        throws IOException {
	    // Uses the platform default charset. Non-matching lines are skipped, and order and
	    // duplicates are kept. All three readers are closed quietly in the finally block,
	    // outermost first.
	    InputStream is = null;
	    InputStreamReader isReader = null;
	    BufferedReader reader = null;
	    try {
	        is = new FileInputStream(ndpisFile);
	        isReader = new InputStreamReader(is);
	        reader = new BufferedReader(isReader);

	        String line;
	        List<String> fileNames = new LinkedList<String>();
	        while ((line = reader.readLine()) != null) {
	            Matcher m = HamamatsuNDPISVirtualImage.IMAGE_FILENAME_PATTERN.matcher(line);
	            // E.g. "Image1=Bright Field.ndpi" yields "Bright Field.ndpi", while "NoImages=2"
	            // is ignored.
	            if (m.matches()) {
	                fileNames.add(m.group(1));
	            }
	        }
	        return fileNames;
	    }
	    finally {
	        IOUtil.quietlyClose(reader);
	        IOUtil.quietlyClose(isReader);
	        IOUtil.quietlyClose(is);
	    }
	}

	/**
	 * A matching algorithm for NDPIS files.
	 */
	public static final MatchingAlgorithm MATCHING_ALGORITHM = new MatchingAlgorithm() {
        // Both patterns test only the end of the file name, in any case.
        public final Pattern NDPI_PATTERN = Pattern.compile(".*\\.ndpi$", Pattern.CASE_INSENSITIVE);
        public final Pattern NDPIS_PATTERN = Pattern.compile(".*\\.ndpis$", Pattern.CASE_INSENSITIVE);

        /**
         * {@inheritDoc}
         */
        public MatchingResult isMatching(File file, Pattern pattern, String format) {
            boolean isPartOfVirtualImage = false;
            boolean isIngestable = false;
            File fileToIngest = null;

            // An NDPIS file is the entry point: it is ingestable and is itself the file to ingest.
            if (NDPIS_PATTERN.matcher(file.getName()).matches()) {
                isIngestable = true;
                isPartOfVirtualImage = true;
                fileToIngest = file;
            }
            else if (NDPI_PATTERN.matcher(file.getName()).matches()) {
                // An NDPI file is only marked as part of a virtual image and is never ingestable
                // on its own. Its fileToIngest stays null.
                File parent = file.getParentFile();
                if (parent != null) {
                    for (File f : FileUtil.getChildrenFiles(parent, "\\.ndpis$")) {
                        try {
                            // The comparison is exact and case-sensitive against the bare file
                            // name, so a listed name with a folder part or different case does not
                            // count.
                            if (HamamatsuNDPISVirtualImage.readImageFileNames(f).contains(file.getName())) {
                                isPartOfVirtualImage = true;
                                break;
                            }
                        } catch (IOException e) {
                            // An unreadable NDPIS file is logged and skipped, and the search goes
                            // on with the next one.
                            HamamatsuNDPISVirtualImage.LOGGER.info("Error while attempting to determine NDPIS-inclusion status", e);
                            // could not process - isPartOfVirtualImage is false by default
                        }
                    }
                }
            }

            // Any other file gets false for both flags and no file to ingest.
            return new MatchingResult(file, isPartOfVirtualImage, isIngestable, fileToIngest, format);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isMatching(String extension, Pattern pattern) {
            // E.g. "ndpi" becomes ".ndpi". find() then accepts a match anywhere in the extension.
            if (!extension.startsWith(".")) {
                extension = "." + extension;
            }
            return pattern.matcher(extension).find();
        }
    };
}
