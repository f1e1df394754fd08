/*
 * Opens a slide stored as a directory that holds a cciti.xml index, one data file per level and
 * optionally preview.jpg. setSlideFile must be called before open(), since it resolves both the
 * directory and the XML file. open() parses the XML into a Slide, then creates and opens one
 * CcitiLayer per level in document order, so a layer's index is its position in that order. The
 * slide size, magnification and resolution are then set, the resolution taken from the first
 * layer. close() closes every layer and the lazily opened preview image; file listing and storage
 * size come from the directory contents.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.cciti;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.JPEGVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A CCITI image.
 */
public class CcitiVirtualImage extends AbstractPyramidalVirtualImage implements FileSlide, MultiImageSlide, MultiFileSlide {
    /**
     * Filled in document order by open(); getLayer treats the layer id as a position in this list.
     */
    private final List<CcitiLayer> layers = new LinkedList<>();
    private File slideDirectory;
    private File slideFile;


    @Override
    public void open() throws MScopeException, IOException {
        super.open();
        try {
            Slide slide = readSlideInformation();
            try {
                // Each layer is opened before being added, so close() on failure only closes
                // layers that were opened.
                for (Level level : slide.getLevels()) {
                    CcitiLayer layer = new CcitiLayer(level, slideDirectory);
                    layer.open();
                    layers.add(layer);
                }
            } catch (MScopeException e) {
                // close() also releases the macro image and calls super.close() before the
                // exception is rethrown.
                close();
                throw e;
            } catch (IOException e) {
                close();
                throw e;
            }

            format(slide.getWidth(), slide.getHeight());
            // Rounded to the nearest integer, e.g. 19.6 becomes 20.
            setApparentMagnification((int) Math.round(slide.getMagnification()));
            // Needs at least one level element, because the resolution comes from the first layer,
            // i.e. the first level in the XML.
            setMicronsPerPixel(layers.get(0).getMicronsPerPixel());
        } catch (SAXException e) {
            throw new MScopeException(e);
        } catch (ParserConfigurationException e) {
            throw new MScopeException(e);
        }
    }


    @Override
    public void close() throws IOException {
        for (CcitiLayer layer : layers) {
            layer.close();
        }
        layers.clear();
        if (macroImage != null) {
            macroImage.close();
            macroImage = null;
        }
        super.close();
    }


    private Slide readSlideInformation() throws SAXException, ParserConfigurationException, IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(false);
        // do not resolve external entities or DTDs
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // This feature name is specific to the Apache parser; if the parser in use does not
        // recognise it, setFeature throws a SAXException, which open() wraps in an
        // MScopeException.
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser sp = spf.newSAXParser();

        Handler handler = new Handler();
        // try-with-resources closes the reader even when parsing throws.
        try (FileReader reader = new FileReader(slideFile)) {
            sp.parse(new InputSource(reader), handler);
        }

        return handler.getSlide();
    }


    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "CCITI Image";
    }

    @Override
    protected VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, IOException, MScopeException {
        int layerId = virtualImageLayerId.getLayerId();
        // With three layers, ids 0 to 2 are returned and 3 or -1 raise LevelIndexException.
        if ((layerId >= 0) && (layerId < layers.size())) {
            return layers.get(layerId);
        } else {
            throw new LevelIndexException("No such layer: " + layerId);
        }
    }

    @Override
    public File getSlideFile() {
        // Returns the slide directory, not the cciti.xml file that setSlideFile stored.
        return slideDirectory;
    }


    @Override
    public File getSlideRoot() {
        return slideDirectory.getParentFile();
    }


    private List<File> fileList = null;


    @Override
    public List<File> getFileList() throws MScopeException {
        // Listed once and cached, so files added or removed afterwards are not seen; names
        // starting with "." are skipped.
        if (fileList == null) {
            List<File> _fileList = new LinkedList<>();
            for (File f : slideDirectory.listFiles()) {
                if (!f.getName().startsWith(".")) {
                    _fileList.add(f);
                }
            }
            fileList = Collections.unmodifiableList(_fileList);
        }
        return fileList;
    }
    
    @Override
    public long getFileSize() throws MScopeException {
        try {
            // Same value as storageSize(), with its IOException wrapped as MScopeException.
            return storageSize();
        } catch (IOException e) {
            throw new MScopeException(e);
        }
    }
    
    @Override
    public Date getScannedDate() {
        return FileSlideUtil.getScannedDate(slideFile);
    }

    @Override
    public long storageSize() throws MScopeException, IOException {
        long total = 0;
        // Sums the lengths of the cached directory listing, so hidden files are not counted.
        for (File file: getFileList()) {
            total += file.length();
        }
        return total;
    }


    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFile);
    }


    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }


    @Override
    public void setSlideFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file should not be null");
        }
        
        // A directory is searched for cciti.xml case-insensitively; any other file is taken as the
        // XML itself, with its parent as the slide directory.
        if (file.isDirectory()) {
            this.slideDirectory = file;
            for (File f:file.listFiles()) {
                if ("cciti.xml".equalsIgnoreCase(f.getName())) {
                    this.slideFile = f;
                    break;
                }
            }

            if (slideFile == null) {
                throw new IllegalArgumentException("Directory " + file.getAbsolutePath() + " does not contain a cciti.xml file");
            }
        } else {
            this.slideDirectory = file.getParentFile();
            this.slideFile = file;
        }
    }


    @Override
    public int getLayerCount(int imageNumber) {
        // imageNumber is not used; the count is the same for any value.
        return layers.size();
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.CCITI.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.CCITI.getManufacturer();
    }
    
    /**
     * volatile so the double-checked lazy initialisation below publishes a fully opened image to
     * other threads.
     */
    private volatile JPEGVirtualImage macroImage = null;
    
    private final Object macroLock = new Object();
    
    @Override
    public VirtualImage getSecondaryImage(SubImageType identifier) throws IllegalArgumentException, MScopeException {
        File previewFile = new File(slideDirectory, "preview.jpg");
        // Only MACRO is served, and only while preview.jpg exists; anything else gets
        // IllegalArgumentException.
        if (previewFile.exists() && identifier==SubImageType.MACRO) {
            if (macroImage==null) {
                // lazy initialization of macro image
                synchronized (macroLock) {
                    if (macroImage==null) {
                        JPEGVirtualImage image = new JPEGVirtualImage();
                        image.setSlideFile(previewFile);
                        try {
                            image.open();
                        } catch (IOException e) {
                            // The method declares no IOException, so an open failure is rethrown
                            // unchecked and macroImage stays null.
                            throw new RuntimeException(e);
                        }
                        macroImage = image;
                    }
                }
            }
            return macroImage;
        } else {
            throw new IllegalArgumentException("No such sub-image: " + identifier);
        }
    }
    
    @Override
    public Collection<SubImageType> getAvailableSecondaryImages() {
        File previewFile = new File(slideDirectory, "preview.jpg");
        // Existence is checked on each call, matching the check in getSecondaryImage.
        if (previewFile.exists()) {
            return Arrays.asList(SubImageType.MACRO);
        } else {
            return Collections.<SubImageType>emptyList();
        }
    }
    
}
