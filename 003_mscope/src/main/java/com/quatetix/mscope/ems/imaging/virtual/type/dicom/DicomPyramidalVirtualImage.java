/*
 * Opens a DICOM slide described by a master index in slideFile and serves its tiles as a pyramid
 * of layers. open reads the index and regenerates it when data files are missing or have moved,
 * then reads per-file layer metadata and groups it into layers keyed by layer number and z level.
 * It then sizes the image from the bottom layer, reads attributes from the smallest data file,
 * opens secondary images and lets light-version layers replace matching entries. getTile looks up
 * the layer for a tile's layer and z level in the shared layers map. setSlideFile must be called
 * before open, and close closes secondary images and every layer before the superclass.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomLayerMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataFileHandler;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomMetaDataUtil;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomSecondaryImageMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomVirtualImageMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.model.DicomLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.model.DicomNullTile;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class DicomPyramidalVirtualImage extends AbstractPyramidalVirtualImage implements DicomMultiplexableVirtualImage {
    
    /**
     * Z levels of every DICOM pyramid are reported in microns; open and the thumbnail subclass
     * both assign this after the layers are built.
     */
    static final ZLevelType DICOM_Z_LEVEL_UNITS = ZLevelType.MICRONS;
    
    /**
     * Stays null until open reads it from the first layer metadata; getManufacturer then falls
     * back to the DICOM default.
     */
    private String manufacturerName = null;
    
    protected File slideFile;
    
    /**
     * Layer with the lowest layer number found by addLayers; open takes the image size,
     * magnification and microns per pixel from it, so addLayers must run first.
     */
    protected AbstractVirtualImageLayer bottomLayer;
    /**
     * Insertion order follows the sorted metadata set, and getDescription and addLayersToImage
     * iterate in that order; light-version layers can later replace entries under the same id.
     */
    private final Map<VirtualImageLayerId, AbstractVirtualImageLayer> layers =
        new LinkedHashMap<VirtualImageLayerId, AbstractVirtualImageLayer>();
    
    /**
     * Data files named by the master index; readFileList appends to it, and it feeds both the
     * smallest-file lookup and storageSize.
     */
    private final List<File> fileList = new ArrayList<File>();
    
    private final List<DicomSecondaryImage> secondaryImageList = new ArrayList<DicomSecondaryImage>();
    private final Set<SubImageType> listOfSecondaryImageTypes = new HashSet<SubImageType>();
    /**
     * Counts only the distinct layer ids created by addLayers; light-version layers put into the
     * map later do not change it.
     */
    private int layerCount = 0;
    
    /**
     * Cache for getSmallestFile, computed on the first call.
     */
    private File smallestFile = null;
    /**
     * Taken from the first layer metadata during open; getFormat uses it to choose between the two
     * DICOM format names.
     */
    private boolean pixelDataProviderUrlFound;
    
    /**
     * Null when no light-version source is found for the slide file.
     */
    private LightVersionSource lightVersionSource;
    
    /**
     * How a file's layer number is obtained; the first metadata file seen decides the method and
     * all later files must follow it.
     */
    private enum LayerOrderingMethod {
        NONE,
        LAYER_NUMBER,
        SORTING_BY_SIZE
    }
    
    /**
     * Set once by the first getLayerNumber call and not reset by addLayers, so it carries over to
     * later calls on this instance.
     */
    private LayerOrderingMethod layerOrderingMethod = LayerOrderingMethod.NONE;
    
    /**
     * Package-private; callers set the slide file with setSlideFile before calling open.
     */
    DicomPyramidalVirtualImage() {
    }
    
    /**                                  
     * @see VirtualImage#open()
     */
    @Override
    public void open() throws MScopeException, IOException {
        // A MalformedDicomFileException from any step below is rethrown as MScopeException
        // carrying the slide path.
        try {                                    
            super.open();
            if (!slideFile.exists()) {
                throw new FileNotFoundException("File: \"" + slideFile.getAbsolutePath() + "\" can not be found");
            }
            
            // The master index is read from the slide file itself; without one, the slide cannot
            // be opened.
            MyOptional<DicomVirtualImageMetaData> metaDataOptional = DicomMetaDataFileHandler.readMasterIndex(slideFile);
            if (!metaDataOptional.isPresent()) {
                throw new MScopeException("No master index found for " + slideFile);
            }
            
            DicomVirtualImageMetaData metaData = metaDataOptional.get();
            // May regenerate the index and return a freshly read copy, so the result replaces the
            // local value.
            metaData = validateMetadataDirectoryPath(metaData);
            
            readFileList(metaData);
            
            // Sorted set: its order decides layer numbering when layers are sorted by size, and
            // first() supplies the manufacturer and the pixel-data-provider flag.
            SortedSet<DicomLayerMetaData> metaDataList = DicomMetaDataFileHandler.readMetaDataFiles(metaData.getMetadataFilePathList());
            if (metaDataList.isEmpty()) {
                throw new MScopeException("No meta data files found for " + slideFile);
            }
            
            addLayers(metaDataList);
            
            // The bottom layer's pixel dimensions become the size of the whole image.
            format(bottomLayer.getWidth(), bottomLayer.getHeight());
            
            setApparentMagnification(bottomLayer.getApparentMagnification());
            setMicronsPerPixel(bottomLayer.getMicronsPerPixel());
            
            // Attributes are read from the smallest data file.
            File smallestFile = getSmallestFile();
            List<NameValuePair> attributes = DicomMetaDataUtil.extractAttributeListFromFile(smallestFile);
            addAttributeNamePairs(attributes);
            
            manufacturerName = metaDataList.first().getManufacturer();
            
            pixelDataProviderUrlFound = metaDataList.first().isPixelDataProviderUrlFound(); 
            
            addSecondaryImages(metaData);
            
            zLevelType = DICOM_Z_LEVEL_UNITS;
            
            // Light-version layers are added last so they override DICOM layers that share their
            // id.
            setLightVersionIfAvailable();
            
            if (hasLightVersion()) {
                addLightVersionLayers();
            }
            
        } catch (MalformedDicomFileException e) {
            throw new MScopeException("Error while opening Dicom File " + slideFile.getAbsolutePath(), e);
        }
    }
    
    
    /**
     * Keeps the metadata when every listed data file exists and its parent directory is the
     * index's directory. At the first missing file, or one in another directory, it regenerates
     * metadata for all files at the slide location and rereads the master index. Example: a single
     * listed file that has been moved to a different folder triggers regeneration.
     */
    private DicomVirtualImageMetaData validateMetadataDirectoryPath(
            DicomVirtualImageMetaData metaData)
            throws IOException, MScopeException {
        boolean regenerateMetadata = false;
        File metaDataDirectory = new File(metaData.getDirectoryPath());
        for (File file : metaData.getDataFilePathList()) {
            if (!file.exists()) {
                regenerateMetadata = true;
                break;
            }
            File dir = file.getParentFile();
            if (!FileUtil.isSameFile(metaDataDirectory, dir)) {
                regenerateMetadata = true;
                break;
            }
        }
        if (regenerateMetadata) {
            DicomMetaDataFileHandler.regenerateMetaDataForAllFilesAtFileLocation(slideFile);
            MyOptional<DicomVirtualImageMetaData> metaDataOptional = DicomMetaDataFileHandler.readMasterIndex(slideFile);
            if (!metaDataOptional.isPresent()) {
                throw new MScopeException("No master index found for " + slideFile);
            }
            metaData = metaDataOptional.get();
        }
        return metaData;
    }

    /**
     * Each secondary image is opened as its own flat DICOM image. If one fails to open, the
     * exception propagates, and the images opened before it remain in the list for close to
     * release.
     */
    private void addSecondaryImages(DicomVirtualImageMetaData metaData) throws MScopeException, IOException {
        secondaryImageList.clear();
        List<DicomSecondaryImageMetaData> secondaryImageMetaDataList = metaData.getSecondaryimages();
        for (DicomSecondaryImageMetaData secondaryImageMetaData : secondaryImageMetaDataList) {
            SubImageType type = secondaryImageMetaData.getType();
            File file = secondaryImageMetaData.getFile();
            
            DicomFlatVirtualImage image = new DicomFlatVirtualImage();
            image.setSlideFile(file);
            image.open();
            DicomSecondaryImage dicomSecondaryImage = new DicomSecondaryImage(type, image);
            secondaryImageList.add(dicomSecondaryImage);
            listOfSecondaryImageTypes.add(type);
        }
    }

    /**
     * Linear scan by File.length with a strict less-than, so the first of several equal-sized
     * files wins; for sizes 500, 200, 200 it picks the second file. A nonexistent file reports
     * length 0 and would be chosen.
     */
    private File getSmallestFile() {
        if (smallestFile == null) {
	        long smallestSize = Long.MAX_VALUE;
	        for (File file : fileList) {
	            long size = file.length();
	            if (size < smallestSize) {
	                this.smallestFile = file;
	                smallestSize = size;
	            }
	        }
        }
        return smallestFile;
    }


    /**
     * Appends without clearing, so each call adds the index's data files to whatever the list
     * already holds.
     */
    private void readFileList(DicomVirtualImageMetaData metaData) {
        fileList.addAll(metaData.getDataFilePathList());
    }

    /**                                  
     * @see VirtualImage#getTile(TileId)
     */
    @Override
    public VirtualImageTile getTile(TileId tileId)
    throws LevelIndexException, MScopeException, IOException, TileIndexException {

        TileSourceId tileSourceId = tileId.getTileSourceId();
        int tileLayerId = tileSourceId.getLayerId();
        int tilezLevelId = tileSourceId.getZLevelId();
        TileCoordinate tileCoordinate = tileId.getTileCoordinate();
        
        // Tiles are addressed by layer number and z level together, matching the keys built in
        // addLayers.
        VirtualImageLayerId layerId = VirtualImageLayerId.createForLayerAndZlevel(tileLayerId, tilezLevelId);
        AbstractVirtualImageLayer layer = layers.get(layerId);
        
        if (layer == null) {
            // An unknown layer or z level yields an empty placeholder tile instead of an
            // exception.
            return new DicomNullTile();
        }
        
        // The tile id passed on is rebuilt from just the layer number, z level and coordinate.
        TileId imageTileId = new TileId(TileSourceId.createForLayerAndZlevel(tileLayerId, tilezLevelId), tileCoordinate);
        
        return layer.getTile(imageTileId);
    }

    /**
     * Walks the sorted metadata, computing each file's z layer and layer number. Files that map to
     * an existing id are added to that DicomLayer; a new id creates a layer and increments
     * layerCount. For files at (z0, L0), (z0, L1) and (z1, L0), three layers result and the bottom
     * layer is the one for z0, L0. An empty set leaves bottomLayer null.
     */
    void addLayers(SortedSet<DicomLayerMetaData> metaDataList) throws MalformedDicomFileException, IOException, MScopeException {
        layers.clear();
        layerCount = 0;
        Map<Integer, Integer> layersByZLevel = new HashMap<Integer, Integer>();
        int lowestLayerNumber = Integer.MAX_VALUE;
        AbstractVirtualImageLayer lowerLayer = null; // generally the layer with the lowest number will be the one with the highest density (more pixels); bottom layer (virtual Z)
        for (DicomLayerMetaData fileMetaData : metaDataList) {
            int zLayer = fileMetaData.calculateZLayer();
            int layerNumber = getLayerNumber(fileMetaData, zLayer, layersByZLevel);
            VirtualImageLayerId layerId = VirtualImageLayerId.createForLayerAndZlevel(layerNumber, zLayer);
            
            AbstractVirtualImageLayer layer;
            if (layers.containsKey(layerId)) {
                layer = layers.get(layerId);
                if (layer instanceof DicomLayer) {
                    DicomLayer dicomLayer = (DicomLayer) layer;
                    dicomLayer.addFileMetaData(fileMetaData);
                }
            }
            else {
                layer = new DicomLayer(layerId, fileMetaData);
                layers.put(layerId, layer);
                layerCount++;       
            }
            // Strict comparison across all z levels keeps the first layer, in sort order, that
            // holds the lowest number.
            if (layerNumber < lowestLayerNumber) {
                lowestLayerNumber = layerNumber;
                lowerLayer = layer;
            }      
        }
        
        this.bottomLayer = lowerLayer;
    }

    /**
     * On the first call, a layer number other than -1 selects LAYER_NUMBER and -1 selects
     * SORTING_BY_SIZE. Afterwards, in LAYER_NUMBER mode any file reporting -1 throws
     * MalformedDicomFileException, and in size mode numbers come from a per-z-level counter.
     */
    private int getLayerNumber(DicomLayerMetaData fileMetaData, int zLayer,
            Map<Integer, Integer> layerNumbersByZLevel) throws MalformedDicomFileException {
        if (layerOrderingMethod == LayerOrderingMethod.NONE) {
            int layerNumber = fileMetaData.getLayerNumber();
            if (layerNumber != -1) {
                layerOrderingMethod = LayerOrderingMethod.LAYER_NUMBER;
            }
            else {
                layerOrderingMethod = LayerOrderingMethod.SORTING_BY_SIZE;
            }
        }
        if (layerOrderingMethod == LayerOrderingMethod.LAYER_NUMBER) {
            int layerNumber = fileMetaData.getLayerNumber();
            if (layerNumber != -1) {
                return layerNumber;
            }
            else {
                throw new MalformedDicomFileException("Some files have an instance number (0020,0013) for defining the layer number but others don't.");
            }
        }
        else if (layerOrderingMethod == LayerOrderingMethod.SORTING_BY_SIZE) {
            return getNextNumberForLayer(zLayer, layerNumbersByZLevel);
        }
        else {
            // Reached only by an enum value that neither branch handles.
            throw new UnsupportedOperationException("Invalid Layer Ordering Method");
        }    
    }


    /**
     * The first file at a z level gets number 0 and registers that z level through addZLevel; each
     * further file at that z gets the previous number plus one. Three files at one z level get 0,
     * 1 and 2, in the sorted set's order.
     */
    private int getNextNumberForLayer(int zLayer, Map<Integer, Integer> layersByZLevel) {
        Integer layerNumber;
        layerNumber = layersByZLevel.get(zLayer);
        if (layerNumber == null) {
            layerNumber = 0;
            layersByZLevel.put(zLayer, layerNumber);
            this.addZLevel(0, zLayer);
        }
        else {
            layerNumber++;
            layersByZLevel.put(zLayer, layerNumber);
        }
        return layerNumber;
    }
    
    /**
     * Adds one physical layer for each map key under image 0, skipping those the image already
     * has. The method declares no checked exceptions, so any failure is rethrown wrapped in a
     * RuntimeException.
     */
    @Override
    protected void addLayersToImage(PhysicalImageImpl image) {        
        try {
            for (VirtualImageLayerId virtualImageLayerId : layers.keySet()) {
                int layerId = virtualImageLayerId.getLayerId();
                int zLevelId = virtualImageLayerId.getZLevelId();
                PhysicalLayerImpl physicalLayer = createPhysicalLayer(0, layerId, zLevelId);
                if (!PhysicalSlideUtils.hasLayer(image, physicalLayer)) {
                    image.addLayer(physicalLayer);
                }
            }            
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 

    }
    
    private void setLightVersionIfAvailable() {
        File rootPath = getSlideFile();
        lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
    }
    
    /**
     * True only for a non-null source that reports at least one layer.
     */
    private boolean hasLightVersion() {
        return lightVersionSource != null && lightVersionSource.getLayers().size() != 0;
    }

    /**
     * Each source layer's microns per pixel is the base value times 2 raised to its layer number.
     * For example, layer 3 with a base of 0.25 gives 0.25 × 8 = 2.0. A replaced layer is closed so
     * its resources are released, and layerCount is left unchanged.
     */
    private void addLightVersionLayers() throws MScopeException, IOException {
        for (LightVersionSource.SourceLayer sourceLayer : lightVersionSource.getLayers()) {
            int sourceLayerNumber = sourceLayer.getLayerNumber();
            double layerFactor = 1 << sourceLayerNumber;
            
            LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(getLayerCount(0), sourceLayer, "Dicom Dynamic Layer");
            layer.setMicronsPerPixel(getMicronsPerPixel() * layerFactor);
            // close any layer that is replaced by the light version layer
            AbstractVirtualImageLayer _layer = layers.put(layer.getVirtualImageLayerId(), layer);
            if (_layer != null) {
                _layer.close();
            }
        }
    }

    @Override
    public String getFormat() {
        if (pixelDataProviderUrlFound) {
            return VirtualImageUtils.ImageType.DICOM_PDP.getFormat();
        }
        return VirtualImageUtils.ImageType.DICOM.getFormat();
    }

    /**                                  
     * @see VirtualImage#getManufacturer()
     */
    @Override
    public String getManufacturer() throws MScopeException {
        if (manufacturerName != null) {
            return manufacturerName;
        }
        
        return VirtualImageUtils.ImageType.DICOM.getManufacturer();
    }
    /**                                  
     * @see VirtualImage#getDescription(boolean)
     */
    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        if (verbose) {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);
            out.println("Dicom Image");
            out.println(" width = " + width);
            out.println(" height = " + height);
            out.println(" number of layers = " + getLayerCount(0));
            for (VirtualImageLayer layer : layers.values()) {
                
                out.print("\t" + layer.getDescription(true) + "\n");
            }
            return writer.toString();
        }
        else
            return "Dicom Image, size = " + width + " x " + height + ", " + getLayerCount(0) + " layers";
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, IOException, MScopeException {
        // Returns null for an id with no layer.
        return (layers.get(virtualImageLayerId));
    }

    @Override
    public File getSlideRoot() {
        return slideFile.getParentFile();
    }

    @Override
    public List<File> getFileList() {
        // Returns the live list, so callers see and can change the same instance.
        return fileList;
    }

    @Override
    public File getSlideFile() {
        return this.slideFile;
    }

    /**                                  
     * @see VirtualImage#storageSize()
     */
    @Override
    public long storageSize() throws MScopeException, IOException {
        long total = 0;
        for (File file : getFileList()) {
            total += file.length();
        }
        return total;
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }

    @Override
    public long getFileSize() throws MScopeException {
        // Wraps the IOException so the method keeps the MScopeException contract.
        try {
            return storageSize();
        }
        catch (IOException e) {
            throw new MScopeException(e);
        }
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
    public void setSlideFile(File slideFile) {
        this.slideFile = slideFile;
    }

    @Override
    public VirtualImage getSecondaryImage(SubImageType type) throws IllegalArgumentException {
        for (DicomSecondaryImage secondaryImage : secondaryImageList) {
            if (secondaryImage.type == type) {
                return secondaryImage.image;
            }
        }
        return null;
    }

    @Override
    public int getLayerCount(int imageNumber) {
        return layerCount;
    }

    @Override
    public Collection<SubImageType> getAvailableSecondaryImages() {
        return listOfSecondaryImageTypes;
    }
    
    
    
    @Override
    public void close() throws IOException {
        try {
            for (DicomSecondaryImage secondaryImage : secondaryImageList) {
                if (secondaryImage != null) {
                    secondaryImage.close();
                }
            }
            for (AbstractVirtualImageLayer dicomLayer : layers.values()) {
                dicomLayer.close();
            }
        } finally {
            super.close();
        }
    }
    
    /**
     * Pairs a secondary image type with its opened image so close can release the image quietly.
     */
    private static class DicomSecondaryImage {
        private final SubImageType type;
        private final VirtualImage image;
        
        DicomSecondaryImage(SubImageType type, VirtualImage image) {
            this.type = type;
            this.image = image;
        }
        
        public void close() throws IOException {
            IOUtil.quietlyClose(image);
        }
    }
}
