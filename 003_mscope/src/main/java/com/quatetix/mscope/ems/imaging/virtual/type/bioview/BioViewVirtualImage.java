/*
 * Exposes a BioView scan directory as a pyramidal virtual image. setSlideFile must be called
 * before open(). It takes a file inside the slide folder and keeps that file's parent as the slide
 * directory. open() reads that directory into a BioViewSlideInfo, then looks there for a
 * light-version source and builds a map of layers keyed by layer id. The bottom layer is either
 * the original BioView tile layer or the light version's own bottom level, and it supplies the
 * image's size and scale. A static matching algorithm decides which loose side files belong to a
 * BioView folder structure.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.bioview;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.impl.DirectoryBaseMatchingAlgorithm;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * BioView image file wrapper
 * 
 */
public class BioViewVirtualImage extends AbstractPyramidalVirtualImage implements
        MultiFileSlide {
    /**
     * Side files recognised by extension; used with find, so a name matches when it ends in one of
     * these extensions.
     */
    private static final Pattern ADDITIONAL_FILES_EXTENSIONS = Pattern
            .compile(".*\\.(ini|job|sif|sys|tlf|txt)$");
    /**
     * Read-lock marker; used with find and unanchored, so any name containing this text counts,
     * and the dot matches any character.
     */
    private static final Pattern READ_LOCK_FILE = Pattern
            .compile("rdonl\\.sys");
    private static final Pattern SCAN_TASK_FILE = Pattern.compile(".*\\.tsk$");
    /**
     * Number of ancestor directories, starting with the file's own parent, that
     * isPartOfBioViewFolderStructure inspects.
     */
    private static final int FOLDER_DEPTH = 3;

    public static final int BOTTOM_LAYER_NUMBER = 0;
    /**
     * Description handed to every light-version layer built in addFramedAndGeneratedLayers.
     */
    private static final String GENERATED_LAYER_DESCRIPTION = "BIOVIEW_ADDITIONAL_LAYER";
    private LightVersionSource lightVersionSource;
    private File slideDirectory;
    private File slideFileName;
    private BioViewSlideInfo bioViewSlideInfo;
    /**
     * Layers by id; its size is the reported layer count, and getLayer fails for any id not
     * present.
     */
    private Map<VirtualImageLayerId, VirtualImageLayer> layers = new HashMap<VirtualImageLayerId, VirtualImageLayer>();
    /**
     * Size and scale reference for the whole image; set while layers are added and required to be
     * non-null by open().
     */
    private AbstractVirtualImageLayer bottomLayer;

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public void open() throws MScopeException, IOException {
        super.open();
        // Slide info must exist before addLayers, because both the original layer and the
        // light-version scale are read from it.
        bioViewSlideInfo = BioViewSlideInfo.generateSlideInfo(slideDirectory);
        addLayers();
        // Both layer-adding paths are expected to set bottomLayer; without it the image has no
        // size or scale to report.
        if (bottomLayer == null) {
            throw new MScopeException("Bottom layer not found");
        }
        setApparentMagnification(bioViewSlideInfo.getMagnification());
        setMicronsPerPixel(bottomLayer.getMicronsPerPixel());
        // The image's dimensions are those of the bottom layer, whichever kind it is.
        format(bottomLayer.getWidth(), bottomLayer.getHeight());
        addAttributeNamePairs(bioViewSlideInfo.getImageAttributes());
    }

    private void addLayers() throws IOException, MScopeException {
        setLightVersionIfAvailable();
        // A light version counts only when its source lists at least one layer; otherwise only the
        // original layer is registered and the image has a single layer.
        if (hasLightVersion()) {
            addFramedAndGeneratedLayers();
        } else {
            addBioViewOriginalLayer();
        }
    }

    private void addFramedAndGeneratedLayers() throws MScopeException,
            IOException {
        // When the light version has no bottom level, the original BioView layer fills layer 0 and
        // becomes bottomLayer, and generated levels are numbered from 1.
        if (!hasLightVersion() || !lightVersionSource.hasBottomLayer()) {
            addBioViewOriginalLayer();
        }
        if (hasLightVersion()) {
            List<LightVersionSource.SourceLayer> lightVersionLayers = lightVersionSource
                    .getLayers();
            // With its own bottom level, the light version's layers start at 0 and the original
            // BioView layer is never added.
            int firstLayerNumber = lightVersionSource.hasBottomLayer() ? 0 : 1;
            for (int l = 0; l < lightVersionLayers.size(); l++) {
                int layerNumber = l + firstLayerNumber;
                LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(
                        layerNumber, lightVersionLayers.get(l),
                        GENERATED_LAYER_DESCRIPTION);
                // Only reached when the light version supplies its bottom level: its first layer
                // becomes bottomLayer and takes the slide's native scale, so its factor below is
                // 1.
                if (bottomLayer == null) {
                    layer.setMicronsPerPixel(bioViewSlideInfo
                            .getMicronsPerPixel());
                    bottomLayer = layer;
                }
                // Each level halves resolution, so scale grows by 2^layerNumber. Example: bottom
                // 0.25 µm/px and layerNumber = 3 give 0.25 * 8 = 2.0 µm/px.
                double layerFactor = 1 << layerNumber;
                layer.setMicronsPerPixel(bottomLayer.getMicronsPerPixel()
                        * layerFactor);
                layers.put(VirtualImageLayerId.createForLayer(layerNumber), layer);
            }
        }
    }

    /**
     * Each call builds a fresh original layer and replaces both layer 0 and bottomLayer with it.
     */
    public void addBioViewOriginalLayer() throws MScopeException, IOException {
        bottomLayer = getOriginalLayer();
        layers.put(
                VirtualImageLayerId
                        .createForLayer(BioViewVirtualImage.BOTTOM_LAYER_NUMBER),
                bottomLayer);
    }

    @Override
    public int getLayerCount(int imageNumber) {
        // The count is the same for every imageNumber.
        return layers.size();
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        // Layer 0 is native only when it holds the original BioView tiles rather than a
        // light-version level.
        return ((layerNumber == BOTTOM_LAYER_NUMBER)
                && (bottomLayer instanceof BioViewVirtualLayer));
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException,
            IOException {
        if (verbose) {
            StringBuilder sb = new StringBuilder();
            sb.append("BioView Image").append("\n");
            sb.append(" width = ").append(this.width).append("\n");
            sb.append(" height = ").append(this.height).append("\n");
            sb.append(" number of layers = ").append(getLayerCount(0)).append(
                    "\n");
            // Layers are listed in hash-map order, not necessarily by layer number.
            for (VirtualImageLayer layer : layers.values()) {
                sb.append("\t").append(layer.getDescription(true)).append("\n");
            }
            return sb.toString();
        } else {
            return "BioView Image, size = " + width + " x " + height + ", "
                    + getLayerCount(0) + " layers";
        }
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
            throws LevelIndexException, IOException, MScopeException {
        VirtualImageLayer layer = layers.get(virtualImageLayerId);
        if (layer != null) {
            return layer;
        }
        throw new LevelIndexException("Layer " + virtualImageLayerId
                + " is out of bounds");
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOVIEW.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOVIEW.getManufacturer();
    }

    @Override
    public List<File> getFileList() throws MScopeException {
        List<File> slideFiles = new ArrayList<File>();
        slideFiles.addAll(bioViewSlideInfo.getFileList());
        // Adds each regular file directly inside the slide directory, without descending into
        // subdirectories, after the files the slide info lists.
        for (File file : slideDirectory.listFiles()) {
            if (!file.isDirectory()) {
                slideFiles.add(file);
            }
        }
        return slideFiles;
    }

    @Override
    public File getSlideRoot() {
        // The slide directory itself is the slide, so the root is the folder that contains it.
        return slideDirectory.getParentFile();
    }

    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFileName);
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFileName);
    }

    @Override
    public long getFileSize() throws MScopeException {
        // The interface allows only MScopeException here, so an IOException from storageSize is
        // wrapped.
        try {
            return storageSize();
        } catch (IOException e) {
            throw new MScopeException(e);
        }
    }

    @Override
    public Date getScannedDate() {
        return bioViewSlideInfo.getScanFinishDate();
    }

    @Override
    public File getSlideFile() {
        // Returns the slide directory, not the file that was passed to setSlideFile.
        return slideDirectory;
    }

    @Override
    public void setSlideFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file should not be null");
        }
        // The given file lies inside the slide folder: its parent becomes the slide directory, and
        // the file itself feeds the external reference and the file name.
        slideDirectory = file.getParentFile();
        slideFileName = file;
    }

    @Override
    public long storageSize() throws MScopeException, IOException {
        // Relies on the slide info built by open().
        return bioViewSlideInfo.getStorageSize();
    }

    private void setLightVersionIfAvailable() throws IOException {
        File rootPath = getSlideFile();
        // The lookup starts from the slide directory; a null result is handled by hasLightVersion.
        lightVersionSource = MScopeDirLightVersionSource
                .getLightViewerVersionSource(rootPath);
    }

    private boolean hasLightVersion() {
        return ((lightVersionSource != null) && (lightVersionSource.getLayers()
                .size() != 0));
    }

    /**
     * @return true if a thumbnail generation is possible for this image.
     *         generation is possible is there is two or more layers.
     */
    public boolean isThumbnailGenerationPossible() {
        // Example: a slide holding only the original layer has one layer, so this returns false.
        return layers.size() > 1;
    }

    /**
     * @return a bioview original virtual layer that contains the original tiles
     *         to the highest zoom level.
     */
    public BioViewVirtualLayer getOriginalLayer() throws IOException,
            MScopeException {
        // Needs the slide info from open(); each call reads it into a new layer instance.
        return new BioViewVirtualLayer(bioViewSlideInfo);
    }

    /**
     * Defines how the read lock file and BioView specific files are matched.
     */
    public static final MatchingAlgorithm MATCHING_ALGORITHM = new MatchingAlgorithm() {

        @Override
        public MatchingResult isMatching(File file, Pattern extensionPattern,
                String originalExtension) {
            // A side file is claimed as a BioView file, with the folder-structure test passed as
            // the MatchingResult's second argument; every other file falls through to the
            // directory-based algorithm.
            if (ADDITIONAL_FILES_EXTENSIONS.matcher(file.getName()).find()) {
                return new MatchingResult(file, isPartOfBioViewFolderStructure(file),
                        false,  null, VirtualImageUtils.ImageType.BIOVIEW.getFormat());
            }
            return DirectoryBaseMatchingAlgorithm.MATCHING_ALGORITHM
                    .isMatching(file, extensionPattern, originalExtension);
        }

        @Override
        public boolean isMatching(String extension, Pattern extensionPattern) {
            return DirectoryBaseMatchingAlgorithm.MATCHING_ALGORITHM.isMatching(
                    extension, extensionPattern);
        }
    };
    
    /**
     * go up until we have reached a directory that is part of a slide
     * @param file the file to start from
     * @return true if a parent directory contains a read lock or scan task file
     */
    private static boolean isPartOfBioViewFolderStructure(File file) {
        int counter = 0;
        // Example: for a/b/c/x.ini the loop inspects the contents of c, then b, then a, and stops
        // after FOLDER_DEPTH steps or at the filesystem root.
        while (counter < FOLDER_DEPTH && file != null) {
            if (file.getParentFile() != null && file.getParentFile().exists()
                    && file.getParentFile().listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // A directory qualifies when any entry's name contains the read-lock text or
                    // ends in .tsk.
                    return READ_LOCK_FILE.matcher(pathname.getName()).find() || SCAN_TASK_FILE.matcher(pathname.getName()).find();
                } }).length > 0) {
                return true;
            }
            file = file.getParentFile();
            counter++;
        }
        return false;
    }    
}
