/*
 * Turns an indexed tree of VSI volumes and tagfields into a VSIDefaultSubImageSet. read first
 * finds the maximum coordinates, then builds the set with the file name and scan date. It then
 * walks every mapping volume the index lists and resolves each mapping's stack number to an image
 * volume in the base volume's image collection. Each image volume becomes either an external
 * sub-image or an internal one backed by a TIFF directory in the VSI file. Images that cover the
 * full area, or have stack number 1, compete for the overview by magnification, and the rest
 * become high-res scans. Scans with the overview's magnification are finally removed.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.TIFFIfd;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSIHighResScan;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSISubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VSISubImageSet;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiTagfield;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiTagfieldContent;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiTiffIfdContent;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiVolume;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiVolumeContent;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiVolumeIndex;

import java.awt.Rectangle;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads a set of sub-images from a given set of volumes.
 */
public class VSISemanticsReader {
    /**
     * Neither argument is checked; the reader keeps no other state, so each read call builds a new
     * set from the same index.
     */
    public VSISemanticsReader(File vsiFile, VsiVolumeIndex index) {
        this.vsiFile = vsiFile;
        this.index = index;
    }
    
    /**
     * Builds a path string from the outermost volume down to this tag by recursing upward and
     * prepending, e.g. a top-level volume of version 1 holding tag 2001/3 of type 5 gives
     * "<1>[2001/3 #5]".
     */
    private String debugTrace(VsiTagfield tag) {
        String trace = "[" + tag.getTag() + "/" + tag.getTag2() + " #"
                + tag.getType() + "]";
        
        if (tag.getEnclosingVolume() != null) {
            trace = debugTrace(tag.getEnclosingVolume()) + trace;
        }
        
        return trace;
    }
    
    /**
     * Recursion stops at a volume with no enclosing tag, i.e. a top-level volume.
     */
    private String debugTrace(VsiVolume volume) {
        String trace = "<" + volume.getVersion() + ">";
        
        if (volume.getEnclosingTag() != null) {
            trace = debugTrace(volume.getEnclosingTag()) + trace;
        }
        
        return trace;
    }
    
    /**
     * Position and scaling come from one nested volume and the pixel rectangle from the frame's
     * nested volume; any MScopeException from these lookups propagates, unlike in
     * getMagnification.
     */
    private VsiImageCoordinates getImageCoordinates(VsiVolume volume)
            throws MScopeException {
        VsiVolume multidimProperties = volume.getVolume(2005);
        
        VsiVolume imageFrame = volume.getVolume(2002);
        VsiVolume frameProperties = imageFrame.getVolume(2018);
        
        double[] position = multidimProperties
                .getDoublePair(2018);
        double[] scaling = multidimProperties
                .getDoublePair(2019);
        Rectangle dimensions = frameProperties
                .getRectangle(2053);
        
        return new VsiImageCoordinates(position, scaling, dimensions);
    }
    
    private int getStackNumber(VsiVolume volume) {
        
        // Requires the volume to sit inside a tagfield, because that tagfield's secondary tag is
        // the stack number.
        return volume.getEnclosingTag().getTag2();
    }
    
    /**
     * Never fails with an MScopeException: a lookup error, a missing properties volume or a
     * missing lens value each gives 0 after a log entry, and read then treats the image as least
     * magnified.
     */
    private double getMagnification(VsiVolume volume) throws MScopeException {
        try {
            VsiVolume multidimProperties = volume.getVolume(2005);
            
            // get the tag with the ACQ_PROPERTIES
            VsiVolume deviceProperties = null;
            // When both tags exist, 2043 takes precedence over 10048.
            if (multidimProperties.hasTagfield(2043)) {
                deviceProperties = multidimProperties.getVolume(2043);
            } else if (multidimProperties.hasTagfield(10048)) {
                deviceProperties = multidimProperties.getVolume(10048);
            }
            if (deviceProperties == null) {
                LOGGER.error("Couldn't find the ACQ_PROPERTIES tag for in current volume, magnification will be 0d.");
            } else {
                // from ACQ_PROPERTIES, get the tag 120114 with the lens
                // properties
                List<VsiTagfield> result = deviceProperties
                        .searchTagRecursively(120114);
                
                // The first matching tagfield that holds a volume with tag 120060 wins; tagfields
                // whose content is not a volume are skipped.
                if (result != null) {
                    // get the tag with magnification ratio
                    for (VsiTagfield vsiTagfield : result) {
                        VsiTagfieldContent content = vsiTagfield.getContent();
                        if (content instanceof VsiVolumeContent) {
                            VsiVolume lensProperties = ((VsiVolumeContent) content)
                                    .getVolume();
                            if (lensProperties
                                    .hasTagfield(120060)) {
                                return lensProperties
                                        .getDoubleValue(120060);
                            }
                        }
                    }
                }
            }
        } catch (MScopeException e) {
            LOGGER.error("Failed to retrieve magnification for volume "
                    + debugTrace(volume) + ", set it to 0d.", e);
            return 0;
        }
        
        LOGGER.warn("Could not find magnification for volume "
                + debugTrace(volume) + ", set it to 0d.");
        
        return 0;
    }
    
    private VSISubImage getSubImage(File vsiFile, VsiVolume volume)
            throws MScopeException {
        // Tag 2019 is tested first, so a frame holding both tags yields an external sub-image; a
        // frame with neither yields null, which the caller logs and skips.
        VsiVolume imageFrame = volume.getVolume(2002);
        
        if (imageFrame.hasTagfield(2019)) {
            return getExternalSubImage(vsiFile, volume);
        } else if (imageFrame.hasTagfield(2016)) {
            return getInternalSubImage(vsiFile, volume);
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Could not find TIFF IFD tag for stack "
                        + getStackNumber(volume));
            }
            return null;
        }
    }
    
    private VSISubImage getExternalSubImage(File vsiFile, VsiVolume volume)
            throws MScopeException {
        // Magnification falls back to 0 on error, but a coordinate lookup error still propagates
        // to the caller.
        final int stackNumber = getStackNumber(volume);
        final double magnification = getMagnification(volume);
        final VsiImageCoordinates coordinates = getImageCoordinates(volume);
        
        return VsiOlympusSubImage.createOlympusSubImage(coordinates,
                stackNumber, magnification, vsiFile);
    }
    
    private VSISubImage getInternalSubImage(File vsiFile, VsiVolume volume)
            throws MScopeException {
        final int stackNumber = getStackNumber(volume);
        final double magnification = getMagnification(volume);
        // Any exception in this block, such as a missing tag, a failed cast or a file that cannot
        // be opened, makes the method return null, and addSubImageFromMapping then skips the
        // image.
        try {
            VsiVolume imageFrame = volume.getVolume(2002);
            VsiTagfield tiffIfdTag = imageFrame.getTagfield(2016);
            ExclusiveRandomAccessFile dataFile = new ExclusiveRandomAccessFile(
                    vsiFile, "r");
            TIFFIfd tiffDirectory = ((VsiTiffIfdContent) tiffIfdTag
                    .getContent()).getTiffifd();
            
            VsiVolume multidimProperties = volume.getVolume(2005);
            final double[] position = multidimProperties
                    .getDoublePair(2018);
            final double[] scaling = multidimProperties
                    .getDoublePair(2019);
            
            // Size comes from the TIFF directory rather than the frame rectangle, with the origin
            // fixed at 0,0; the long values are narrowed to int.
            final int width = (int) tiffDirectory.getImageWidth();
            final int height = (int) tiffDirectory.getImageHeight();
            
            VsiImageCoordinates coordinates = new VsiImageCoordinates(position,
                    scaling, new Rectangle(0, 0, width, height));
            
            return new VsiInternalFlatSubImage(coordinates, stackNumber,
                    magnification, dataFile, tiffDirectory);
            
        } catch (Exception e) {
            return null;
        }
    }
    
    private VsiVolume getBaseVolume() throws MScopeException {
        // Exactly one entry must match, and it must be top-level, otherwise reading stops with an
        // exception.
        VsiVolume[] baseVolEntries = index.getEntries(0, -1L);
        if (baseVolEntries.length != 1) {
            throw new MScopeException(
                    "Input does not contain exactly one base volume");
        }
        if (baseVolEntries[0].getEnclosingTag() != null) {
            throw new MScopeException("Base volume is not at top level");
        }
        return baseVolEntries[0];
    }
    
    private VsiVolume getImageCollection() throws MScopeException {
        VsiVolume baseVolume = getBaseVolume();
        
        return baseVolume.getVolume(2000);
    }
    
    /**
     * Look for the maximum coordinates field.
     */
    private VsiImageCoordinates getMaximumImageCoordinates()
            throws MScopeException {
        
        VsiImageCoordinates result = null;
        // If several mappings have secondary tag 0, the last one overwrites earlier results; if
        // none has it, null is returned and read fails. Every mapping must have an enclosing tag.
        VsiVolume[] mappings = index.getEntries(0, 2012L);
        
        for (VsiVolume mapping : mappings) {
            if (mapping.getEnclosingTag().getTag2() == 0) {
                try {
                    VsiVolume mappingB = mapping.getVolume(2013);
                    double[] origin = mappingB
                            .getDoublePair(20006);
                    double[] scaling = mappingB
                            .getDoublePair(20007);
                    Rectangle dimension = mappingB
                            .getRectangle(20008);
                    
                    result = new VsiImageCoordinates(origin, scaling, dimension);
                } catch (MScopeException e) {
                    throw new MScopeException(
                            "Error while reading maximum image coordinates", e);
                }
            }
        }
        return result;
    }
    
    /**
     * Tries to parse a sub-image specified in the image collection with the
     * appropriate stack number.
     * 
     * @param stackNo
     *            the stack number of the sub-image within the image collection
     * @return a parsed sub-image or null if this stackno does not represent a
     *         sub-image
     * @throws MScopeException
     *             if the underlying VSI file contains semantic errors
     */
    private VSISubImage getSubImageByStackNo(int stackNo)
            throws MScopeException {
        // The collection is resolved again for each stack number, so the base-volume checks run
        // once per mapping.
        VsiVolume collection = getImageCollection();
        
        VSISubImage image = null;
        
        VsiTagfield[] imageFields = collection.getTagfields(0, 2001, stackNo);
        
        if (imageFields.length == 0) {
            throw new MScopeException(
                    "Image collection does not contain stack " + stackNo);
        }
        
        if (imageFields.length > 1) {
            throw new MScopeException(
                    "Image collection contains multiple stacks " + stackNo);
        }
        
        VsiTagfield imageField = imageFields[0];
        
        // If the secondary tag is missing or differs, image stays null and the only trace is a
        // debug log entry.
        if (imageField.hasTag2() && imageField.getTag2() == stackNo) {
            
            if (!(imageField.getContent() instanceof VsiVolumeContent)) {
                throw new MScopeException("Image field does not contain a volume");
            }
            VsiVolume imgVolume = ((VsiVolumeContent) imageField.getContent())
                    .getVolume();
            // Can still be null when the frame has no recognised image tag or the internal image
            // failed to load.
            image = getSubImage(vsiFile, imgVolume);
            
        } else {
            
            if (LOGGER.isDebugEnabled()) {
                if (!imageField.hasTag2()) {
                    LOGGER.debug("Sub-image " + stackNo
                            + " has no secondary tag");
                } else if (imageField.getTag2() != stackNo) {
                    LOGGER.debug("Sub-image " + stackNo
                            + " has secondary tag of " + imageField.getTag2());
                }
            }
        }
        return image;
    }
    
    private void addSubImageFromMapping(VsiVolume mapping,
            VSIDefaultSubImageSet imageSet,
            VsiImageCoordinates maximumCoordinates) throws MScopeException {
        
        // The number three levels up is used only in log messages; -1 marks a broken chain.
        int tag2;
        if (mapping.getEnclosingTag() == null
                || mapping.getEnclosingTag().getEnclosingVolume() == null
                || mapping.getEnclosingTag().getEnclosingVolume()
                        .getEnclosingTag() == null) {
            tag2 = -1;
        } else {
            tag2 = mapping.getEnclosingTag().getEnclosingVolume()
                    .getEnclosingTag().getTag2();
        }
        
        // A mapping is used only when it has tag 10005 and tag 10008 is present and true; every
        // other mapping is skipped with a debug log.
        if (!mapping.hasTagfield(10005)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Skipping VSI volume mapping " + tag2
                        + ", it has no stack number (tag 10005)");
            }
            return;
        }
        
        if (mapping.hasTagfield(10008)
                && mapping.getBooleanValue(10008)) {
            
            // The integral value is narrowed to int before it is used as the stack number.
            int stackNo = (int) mapping.getIntegralValue(
                    10005);
            VSISubImage image = getSubImageByStackNo(stackNo);
            if (image == null) {
                LOGGER.info("Could not read sub-image " + stackNo);
                return;
            }
            
            // sort out overview images and high resolution images
            if (!isFullAreaCovered(image, maximumCoordinates)
                    && image.getStackNumber() != 1) {
                // this is an image with only part of the image
                
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("VSI subimage " + image
                            + " does not cover the full area "
                            + maximumCoordinates);
                    
                    LOGGER.debug("High res " + image.getStackNumber());
                }
                
                VSISimpleHighResScan scan = new VSISimpleHighResScan(image);
                imageSet.addHighResScan(scan);
            } else {
                // this is an image with the full area
                
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("VSI subimage " + image
                            + " does cover the full area "
                            + maximumCoordinates + ", considering it as overview image");
                    LOGGER.debug("Overview " + image.getStackNumber());
                }
                
                // The highest magnification wins, and on a tie the earlier image stays. An image
                // that loses, or that is replaced, is dropped and not added as a high-res scan.
                if (imageSet.getOverview() == null
                        || image.getMagnification() > imageSet.getOverview()
                                .getMagnification()) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("VSI subimage " + image
                                + " used as overview image");
                    }
                    imageSet.setOverview(image);
                }
            }
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Skipping VSI volume mapping " + tag2
                        + ", it has no tag 10008");
            }
        }
    }
    
    private void addSubImages(VSIDefaultSubImageSet imageSet,
            VsiImageCoordinates maximumCoordinates) throws MScopeException {
        
        // The index's order decides both the order of the high-res scans and which image wins an
        // overview tie.
        VsiVolume[] mappings = index.getEntries(1, 2013L);
        for (VsiVolume mapping : mappings) {
            addSubImageFromMapping(mapping, imageSet, maximumCoordinates);
        }
    }
    
    /**
     * Falls back to 0 when there is no document volume or the value cannot be read; only the first
     * entry is consulted.
     */
    private long getScanDate() {
        long scanDate = 0;
        VsiVolume[] documentVolumes = index.getEntries(1, 2L);
        if (documentVolumes != null && documentVolumes.length >= 1) {
            try {
                scanDate = documentVolumes[0].getIntegralValue(14);
            } catch (MScopeException e) {
                // Nothing to do here
            }
        }
        return scanDate;
    }
    
    /**
     * Read the VSI file and return the result as a sub-image-set.
     * 
     * @return a sub-image-set of the file
     * @throws MScopeException
     *             if errors occur
     */
    public VSISubImageSet read() throws MScopeException {
        
        LOGGER.debug("Reading image " + vsiFile);
        
        // Maximum coordinates are needed before any sub-image can be classified as full-area or
        // partial.
        VsiImageCoordinates maximumCoordinates = getMaximumImageCoordinates();
        if (maximumCoordinates == null) {
            throw new MScopeException("Could not find maximum image coordinates");
        }
        
        VSIDefaultSubImageSet result = new VSIDefaultSubImageSet(
                maximumCoordinates, vsiFile.getName(), getScanDate());
        
        addSubImages(result, maximumCoordinates);
        
        // A file with only partial images and no stack 1 fails here.
        if (result.getOverview() == null) {
            throw new MScopeException(
                    "Could not identify overview-image in VSI file");
        }
        
        // remove all scans with the same magnification from high-res-scans
        int highResScansCount = result.getHighResScans().size();
        // The scans are copied to an array first, because removing elements from the live list
        // while iterating it would throw ConcurrentModificationException.
        VSIHighResScan[] highResScans = result.getHighResScans().toArray(
                new VSIHighResScan[highResScansCount]);
        for (VSIHighResScan hiRes : highResScans) {
            // Uses exact double equality, so a scan at 20.0 is removed for a 20.0 overview, while
            // one at 19.99 stays.
            if (hiRes.getScan().getMagnification() == result.getOverview()
                    .getMagnification()) {
                // same magnification, can not be a high-res-scan
                result.removeHighResScan(hiRes);
            }
        }
        
        return result;
    }
    
    /**
     * Protected so that a subclass can change the coverage rule used to tell the overview from the
     * high-res scans.
     */
    protected boolean isFullAreaCovered(VSISubImage image,
            VsiImageCoordinates fullImage) {
        return image.getCoordinates().isSameAreaCoveredAs(fullImage);
    }
    
    private File vsiFile;
    private VsiVolumeIndex index;
    
    private static final Logger LOGGER = Logger
            .getLogger(VSISemanticsReader.class);
    
}
