/*
 * Presents a fecal smear slide directory as a pyramidal virtual image. setSlideFile must run
 * first, because it fixes the slide directory and tile info file that open, the file list and the
 * metadata getters all read. open puts the native layer at list index 0. If a light-version source
 * with layers is found for the slide directory, open then appends one generated layer per
 * remaining source layer, each at double the previous scale. Layer lookups index that list
 * directly by layer id. The file list is built once and cached, and storageSize and getFileSize
 * sum it.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.idexx_fs;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * VirtualImage implementation for IDEXX fecal smear images
 */
public class IdexxFsVirtualImage extends AbstractPyramidalVirtualImage implements FileSlide{
    /**
     * List index equals layer id: index 0 is always the native layer and later entries are
     * generated layers in order.
     */
    private final List<VirtualImageLayer> layers = new LinkedList<VirtualImageLayer>();
    private File slideDirectory;
    private File tileInfoFile;
    private LightVersionSource lightVersionSource;

    @Override
    public void open() throws MScopeException, IOException {
        IdexxFsNativeLayer bottomLayer = new IdexxFsNativeLayer(slideDirectory);
        layers.add(bottomLayer);

        // Sizes the whole image from the native layer, i.e. 41160 × 40800 pixels.
        format(bottomLayer.getWidth(), bottomLayer.getHeight());
        setMicronsPerPixel(bottomLayer.getMicronsPerPixel());

        // Reads getSlideFile, so a null slide directory here means setSlideFile was not called
        // before open.
        setLightVersionIfAvailable();
        if(hasLightVersion()) {
            addFramedAndGeneratedLayers();
        }
        // Runs only after the layer list and scale are set, so the superclass sees the finished
        // pyramid.
        super.open();
    }

    private void addFramedAndGeneratedLayers() throws MScopeException, IOException {
        List<LightVersionSource.SourceLayer> lightVersionLayers = lightVersionSource.getLayers();

        double bottomMPP = layers.get(0).getMicronsPerPixel();

        // Layer 0 is the native layer, so start from layer 1.
        for(int l=1; l < lightVersionLayers.size(); l++) {
            LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(l,
                    lightVersionLayers.get(l),
                    "IDEXX Fecal Smear Dynamic Layer");
            // Scale doubles per level: with 0.47 at the bottom, layer 1 gets 0.94, layer 2 gets
            // 1.88 and layer 3 gets 3.76 microns per pixel.
            double layerFactor = 1 << l;
            layer.setMicronsPerPixel(bottomMPP * layerFactor);
            layers.add(layer);
        }
    }

    private void setLightVersionIfAvailable() throws IOException {
        File rootPath = getSlideFile();
        lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
    }

    private boolean hasLightVersion() {
        // A missing source and a source with an empty layer list both count as no light version.
        return lightVersionSource != null && lightVersionSource.getLayers().size() != 0;
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "IDEXX Fecal Smear";
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        return layerNumber == 0;
    }

    @Override
    protected VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
            throws LevelIndexException, IOException, MScopeException {
        // Only the layer id is used and the image id is ignored; an id beyond the list makes
        // List.get throw IndexOutOfBoundsException.
        return layers.get(virtualImageLayerId.getLayerId());
    }

    @Override
    public int getLayerCount(int imageNumber) {
        return layers.size();
    }

    public VirtualImageLayer getOriginalLayer() {
        return layers.get(0);
    }

    public boolean isThumbnailGenerationPossible() {
        // True only when open added at least one generated layer above the native one.
        return layers.size() > 1;
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.IDEXX_FS.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.IDEXX_FS.getManufacturer();
    }

    public File getSlideRoot() {
        // The directory that holds the slide directory, not the slide directory itself.
        return slideDirectory.getParentFile();
    }

    private List<File> fileList = null;

    /**
     * @return list of files in slide, excluding hidden files (started with ".")
     * @throws MScopeException
     */
    public List<File> getFileList() throws MScopeException {
        // Built on the first call and cached for the object's lifetime, so files added or removed
        // afterwards are not reflected.
        if (fileList == null)
        {
            List<File> _fileList = new LinkedList<File>();

            for (File f : slideDirectory.listFiles()) {
                if (!f.getName().startsWith(".")) {
                    _fileList.add(f);
                }
            }
            // Callers cannot change the cached list through the returned reference.
            fileList = Collections.unmodifiableList(_fileList);
        }

        return fileList;
    }

    @Override
    public File getSlideFile() {
        return slideDirectory;
    }

    @Override
    public long storageSize() throws MScopeException, IOException {
        long total = 0;
        for (File file : getFileList()) {
            // Only direct entries of the slide directory are counted, because listFiles does not
            // recurse into subdirectories.
            total += file.length();
        }
        return total;
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(tileInfoFile);
    }

    @Override
    public long getFileSize() throws MScopeException {
        try {
            // Wraps the IOException so the method matches the interface's MScopeException-only
            // signature.
            return storageSize();
        } catch (IOException e) {
            throw new MScopeException(e);
        }
    }

    @Override
    public Date getScannedDate() {
        return FileSlideUtil.getScannedDate(tileInfoFile);
    }

    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(tileInfoFile);
    }

    /**
     * Implements FileSlide interface.
     *
     * @param file Either the slide tile info file or its containing directory
     */
    @Override
    public void setSlideFile(File file) {
        if (file == null) throw new IllegalArgumentException("file should not be null");
        // A directory such as /data/slide gives /data/slide/Tiles.dat as the info file; a file
        // gives its parent as the slide directory.
        if (file.isDirectory()) {
            tileInfoFile = new File(file, "Tiles.dat");
            slideDirectory = file;
        } else {
            tileInfoFile = file;
            slideDirectory = file.getParentFile();
        }
    }
}
