package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The slide type for Olympus VSI Slides.
 */
public class VSIVirtualImage extends AbstractPyramidalVirtualImage implements MultiFileSlide {

    /** A logger instance */
    protected final static Logger LOGGER = Logger.getLogger(VSIVirtualImage.class);

    /** The native VSI slide file */
    private File slideFile;
    /**
     * Null before open() and again after close(); physicalSlide and layers are set only by open()
     * and are never cleared.
     */
    private VSISubImageSet vsiNativeSlide;
    private ServerPhysicalSlide physicalSlide;
    private Map<PhysicalLayer, VirtualImageLayer> layers;

    @Override
    public void open() throws MScopeException, IOException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Opening VSI file " + slideFile.getName());
        }
        try {
            VsiReader.Output readerOutput = VsiReader.read(slideFile);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(readerOutput);
            }
            vsiNativeSlide = readerOutput.getVsiImageSet();
            vsiNativeSlide.open();
            physicalSlide = readerOutput.getPhysicalSlide();
            layers = readerOutput.getLayers();
            // This call will initialize the number of layers.
            super.open();
            // Set the magnification and microns per pixel for MscopeVirtualImage
            // computations
            setApparentMagnification((int) physicalSlide.getBottomMagnification());
            // The bottom magnification was cast to int above, so 2.5 becomes 2. Microns per pixel
            // keeps its full double value.
            setMicronsPerPixel(physicalSlide.getBottomMicronsPerPixel());
        } catch (IOException e) {
            // Rethrown unchanged so callers still see I/O failures as IOException rather than as a
            // wrapped MScopeException.
            throw e;
        } catch (Throwable ex) {
            LOGGER.error("Failed to read VSI-slide " + slideFile.getName(), ex);
            throw new MScopeException("Failed to read file " + slideFile.getName(), ex);
        }
    }

    @Override
    public void close() throws IOException {
        // Clearing the field makes a second close() skip the native close. physicalSlide and
        // layers are kept, so getWidth, getHeight and getLayer still answer after close.
        super.close();
        if (vsiNativeSlide != null) {
            vsiNativeSlide.close();
            vsiNativeSlide = null;
        }
    }

    @Override
    public int getWidth() {
        // This is the whole slide's size, which the reader takes from the maximum coordinates over
        // all sub-images, not from a single layer.
        if (physicalSlide != null) {
            return physicalSlide.getSlideSize().getWidth();
        }
        throw new IllegalStateException("The VSI file has not been properly opened yet.");
    }

    @Override
    public int getHeight() {
        if (physicalSlide != null) {
            return physicalSlide.getSlideSize().getHeight();
        }
        throw new IllegalStateException("The VSI file has not been properly opened yet.");
    }

    ////////////////////////////////////////////////////////////////////////////
    // Virtual Image Meta Information
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "VSI Image";
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.OLYMPUS_VSI.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.OLYMPUS_VSI.getManufacturer();
    }

    @Override
    public File getSlideFile() {
        return slideFile;
    }

    @Override
    public File getSlideRoot() {
        return slideFile.getParentFile();
    }

    /**
     * Get the file list of this slide.
     *
     * @return A list of <code>File</code> objects.
     */
    @Override
    public List<File> getFileList() {
        // Every file found under the companion directory comes first, and the .vsi file is always
        // appended last.
        List<File> files = new ArrayList<File>();
        File subfileDirectory = new File(VSIFileUtils.extractSubfilesDirectoryPath(slideFile));
        addFilesRecursively(files, subfileDirectory);
        files.add(slideFile);
        return files;
    }

    private void addFilesRecursively(List<File> files, File directory) {
        for (File fileElement: directory.listFiles()) {
            // A .svn directory is not descended into. It falls to the else branch, so the
            // directory itself is added as one entry.
            if (fileElement.isDirectory() && !".svn".equals(fileElement.getName())) {
                addFilesRecursively(files, fileElement);
            } else {
                files.add(fileElement);
            }
        }
    }

    @Override
    public long getFileSize() throws MScopeException {
        if (vsiNativeSlide != null) {
            // The total is the size of every native component file plus the .vsi file. The
            // canonical file resolves links, so the length is that of the real file.
            long size = 0L;
            for (VSINativeSlideComponent hrs: vsiNativeSlide.getAllComponents()) {
                size += hrs.getFileSize();
            }
            try {
                size += getSlideFile().getCanonicalFile().length();
            } catch (IOException e) {
                throw new MScopeException("Cannot include the vsi file size to folder structure.");
            }
            return size;
        }
        throw new MScopeException("The VSI file has not been properly opened yet.");
    }

    @Override
    public Date getScannedDate() {
        Date date;
        // The scan date is in seconds, and times 1000 gives the milliseconds Date expects, so
        // 1,000,000,000 s becomes 1,000,000,000,000 ms. Zero or below means no date was recorded,
        // so the file-based date is used.
        if (vsiNativeSlide.getScanDate() > 0) {
            date = new Date(vsiNativeSlide.getScanDate() * 1000);
        } else {
            date = FileSlideUtil.getScannedDate(slideFile);
        }
        return date;
    }

    @Override
    public long storageSize() throws MScopeException, IOException {
        return getFileSize();
    }

    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFile);
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Virtual Image Pixel Data Operations
    ////////////////////////////////////////////////////////////////////////////
    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide#setSlideFile(File)
     */
    @Override
    public void setSlideFile(File file) {
        this.slideFile = file;
    }

    /**
     * Not supported for VSI slides.
     *
     * @param imageNumber the image number for which to get the layer count.
     * @return never returns normally.
     */
    @Override
    public int getLayerCount(int imageNumber) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
            throws MScopeException, IOException, LevelIndexException {
        // Resolves the id in two steps, image id to physical image and then layer id to physical
        // layer. That layer is then looked up in the reader's map, and a layer missing from the
        // map gives null.
        if (physicalSlide != null) {
            return layers.get(
                    physicalSlide.getImage(virtualImageLayerId.getImageId())
                    .getLayer(virtualImageLayerId.getLayerId()));
        }
        throw new MScopeException("The VSI file has not been properly opened yet.");
    }

    @Override
    public ServerPhysicalSlide getPhysicalSlide() {
        return physicalSlide;
    }

    /**
     * A specialized <code>File</code> for VSI file visibility and change
     * detection.
     * 
     * <h4>Accessibility:</h4>
     * <p>
     * When a VSI file is being created by a deconvolution process, its native
     * companion folder is known to become locked by the process for short
     * periods of time. During these times, the VSI file may be physically read
     * but its companion folder is inaccessible. Accessibility is detected by
     * attempting to read a bit of data from an image file in the companion
     * folder.
     * 
     * <h4>Modification:</h4>
     * <p>
     * As VSI files created by deconvolution update in non-traditional ways
     * during their companion folder creation, we need to be able to
     * detect any updates in the companion folder. Also during this process, we
     * find Windows filesystem oddities that prevent elegant recursive solutions
     * for tracking updates in the file structure.
     */
    public static class VsiFile extends File {

        /**
         * Only the path is kept; the subclass exists so that ingestion sees the overridden
         * lastModified().
         */
        public VsiFile(File original) {
            super(original.getPath());
        }

        /*
         *  Checks the companion folder structure for the most recent modification time.
         * @see java.io.File#lastModified()
         */
        @Override
        public long lastModified() {
            // The result is the newest time among the .vsi file, each stack folder and its frame
            // image. If any stack folder lacks a readable frame image, the current time is
            // returned, so the slide keeps looking freshly changed until the companion folder
            // settles.
            long result = super.lastModified();
            // A file with no parent path has no companion directory to inspect, so only its own
            // time counts.
            if (this.getParentFile() != null) {
                File subfileDirectory = new File(VSIFileUtils.extractSubfilesDirectoryPath(this));
                if (subfileDirectory.exists() && subfileDirectory.isDirectory()) {
                    // Loop to find image file modification times
                    for (File subDirectory: subfileDirectory.listFiles()) {
                        if (subDirectory.isDirectory() && subDirectory.getName()
                                .startsWith("stack")) {
                            result = Math.max(result, subDirectory.lastModified());
                            File image = FileUtil.getChildFileIfExists(subDirectory,
                                    "^frame_t.*\\.(ets|wtp)$");
                            if (image != null && image.exists() && image.isFile()) {
                                result = Math.max(result, image.lastModified());
                                try {
                                    // Read just one byte to detect if the file
                                    // is locked.
                                    FileInputStream fis = new FileInputStream(image);
                                    // A lock held on the image shows up as an IOException from the
                                    // open or the read.
                                    try {
                                        fis.read();
                                    } finally {
                                        fis.close();
                                    }
                                } catch (IOException e) {
                                    // Force this slide to be seen as right now.
                                    result = System.currentTimeMillis();
                                    // Returns at once because no later stack can give a time later
                                    // than now.
                                    return result;
                                }
                            } else {
                                // Force this slide to be seen as right now.
                                result = System.currentTimeMillis();
                                // A stack folder with no matching .ets or .wtp frame is treated as
                                // still being written.
                                return result;
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * The MATCHING_ALGORITHM for VSI files
     */
    public static final MatchingAlgorithm MATCHING_ALGORITHM = new MatchingAlgorithm() {

        @Override
        public MatchingResult isMatching(File file, Pattern pattern,
                String format) {
            boolean isPartOfVirtualImage = false;
            boolean isIngestable = false;
            File fileToIngest = null;

            // A partial companion folder counts as part of a virtual image but is not ingestable,
            // so only the .vsi file itself gets ingested. The pattern is tested against the
            // lower-cased absolute path, so it must be written in lower case.
            if (isPartialVsiFile(file)) {
                isPartOfVirtualImage = true;
            } else if (pattern.matcher(file.getAbsolutePath().toLowerCase())
                    .find()) {
                isPartOfVirtualImage = true;
                isIngestable = true;

                // VSI files have an additional check as their change detection
                // requires extra care.
                fileToIngest = new VsiFile(file);
            }
            return new MatchingResult(file, isPartOfVirtualImage,
                    isIngestable, fileToIngest, format);
        }

        @Override
        public boolean isMatching(String extension, Pattern pattern) {
            // Extensions may arrive with or without the dot. Both "vsi" and ".vsi" are tested as
            // ".vsi", so a single pattern serves both.
            if (!extension.startsWith(".")) {
                extension = "." + extension;
            }
            return pattern.matcher(extension).find();
        }
    };

    /*
     *  Checks if the given file is a partial vsi
     */
    private static boolean isPartialVsiFile(File file) {
        // The folder qualifies in one of two ways. Either a sibling .vsi file is named after it,
        // or, failing that, one of its stack subfolders holds a frame_t file.
        if(file != null && file.exists()) {
            // Partial vsi exists if the folder has following structure
            // _BaseFilename_
            //      stackXXXX
            //          frame_tXXXX...
            // XXXX is some number
            if(file.isDirectory() && file.getParentFile() != null) {

                // Requiring a length above 2 rules out "_" and "__", which would leave an empty
                // base name.
                String dirName = file.getName().trim().toLowerCase();
                // A folder whose name is surrounded by underscores belongs to a vsi file.
                // In this case, the base filename of the vsi is the directory name without the underscores
                if(dirName.length() > 2 && dirName.startsWith("_") && dirName.endsWith("_")) {
                    String vsiFilename = dirName.substring(1, dirName.length() - 1) + ".vsi";
                    // dirName is lower-cased, hence the case-insensitive compare. The underscore
                    // variant covers a .vsi file whose spaces became underscores: "_my slide_"
                    // matches both "my slide.vsi" and "my_slide.vsi".
                    String vsiFilenameWithReplace = vsiFilename.replaceAll(" ", "_");
                    File[] innerFiles = file.getParentFile().listFiles();
                    for(File innerFile : innerFiles) {
                        if (innerFile.getName().equalsIgnoreCase(vsiFilename)
                                || innerFile.getName().equalsIgnoreCase(vsiFilenameWithReplace)) {
                            return true;
                        }
                    }
                    for(File subDirectory : file.listFiles()) {
                        // Unlike the sibling-name check, the stack and frame_t prefixes are
                        // compared case-sensitively.
                        if (subDirectory.isDirectory() && subDirectory.getName().startsWith("stack")) {
                            for(File subFile : subDirectory.listFiles()) {
                                if (subFile.isFile() && subFile.getName().startsWith("frame_t")) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
