package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A TIFF image.  This may have any number of levels which will be individually loaded
 */
public class TIFFVirtualImage extends AbstractPyramidalVirtualImage
implements FileSlide, TIFFMultiplexer.MultiplexableVirtualImage {
  
  protected static final int LAYER_TYPE_NORMAL = 1;
  protected static final int LAYER_TYPE_IGNORE = 0;
  protected static final int LAYER_TYPE_LABEL = -1;
  protected static final int LAYER_TYPE_MACRO = -2;
  
  private RandomAccessFile ssRaf;
  protected SeekableStream m_ss;
  protected Map<VirtualImageLayerId, AbstractVirtualImageLayer> layers = new LinkedHashMap<VirtualImageLayerId, AbstractVirtualImageLayer>();
  protected int nativeLayerCount = 0;
  
  /**
   * The source used to access a light version of this slide (or null if no light version available).
   */
  protected LightVersionSource lightVersionSource;
  
  private File slideFile;
  
  @Override
  public void open() throws MScopeException, IOException {
    super.open();
    try {
      ssRaf = new RandomAccessFile(slideFile, "r");
      m_ss = new FileSeekableStream(ssRaf);
        // read in the directories
      iterateTIFFDirectories();
      // Directories must be read first. Light version layers take their numbers from the current
      // layer count and their scale from the magnification set during traversal.
      setLightVersionIfAvailable();
      if (hasLightVersion()) {
        addLightVersionLayers();
      }
    } catch (IOException e) {
      throw e;
    } catch (Throwable ex) {
      throw new MScopeException("Failed to read file " + slideFile, ex);
    }
  }
  
  /**
   * Open the virtual image using a supplied sequence of TIFF directories and an accompanying SeekableStream
   * load the directories. 
   * @param directories Non-null sequence of TIFF directories for the TIFF to be loaded.
   * @param ss SeekableStream to be used for later TIFF access.  It is paramount that all required directories
   *        for the TIFF to be loaded are contained in the directories. 
   */
  public void open(Iterable<TIFFDirectory2GB> directories, SeekableStream ss) throws IOException, MScopeException {
    super.open();
    // The supplied stream becomes owned by this image and is closed by close(). No
    // RandomAccessFile is opened on this path.
    m_ss = ss;
    iterateTIFFDirectories(directories);
    setLightVersionIfAvailable();
    if (hasLightVersion()) {
      addLightVersionLayers();
    }
  }
  
  /**
   * Add light version layers to the layer map, replacing (and closing) any layer with the same id.
   */
  protected void addLightVersionLayers() throws MScopeException, IOException {
    for (LightVersionSource.SourceLayer sourceLayer: lightVersionSource.getLayers()) {
      int sourceLayerNumber = sourceLayer.getLayerNumber();
      // Each light version layer halves the resolution per step. For example, source layer 2 gives
      // a factor of 4, so 40x becomes 10x and 0.25 µm/px becomes 1.0 µm/px.
      double layerFactor = (1 << sourceLayerNumber);
      Float appMag = (float) (getApparentMagnification() / layerFactor);
      // When the light version has a layer 1, only layer 0 is treated as native. The layers the
      // light version also supplies then count as transient.
      if (sourceLayerNumber == 1) {
        setSingleNativeLayer();
      }
      LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(getLayerNumber(appMag), sourceLayer, "TIFF Dynamic Layer");
      layer.setMicronsPerPixel(getMicronsPerPixel() * layerFactor);
      // The id comes from getLayerNumber, which returns the map size by default and so appends. A
      // subclass returning an existing number replaces that layer, and the replaced layer is
      // closed here.
      AbstractVirtualImageLayer previousLayer = layers.put(layer.getVirtualImageLayerId(), layer);
      if (previousLayer != null) {
        previousLayer.close();
      }
    }
  }
  
  /**
   * Indicate that we have a single "native" layer
   */
  protected void setSingleNativeLayer() {
    nativeLayerCount = 1;
  }
  
  protected int getLayerNumber(float appMag) {
    return layers.size();
  }

  /**
   * Check for the presence of the light version source and set lightVersionSource if it is available
   */
  private void setLightVersionIfAvailable() {
    File rootPath = getSlideFile();
    this.lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
  }
  
  private boolean hasLightVersion() {
    // A source with no layers is treated the same as no source.
    return this.lightVersionSource != null && lightVersionSource.getLayers().size() != 0;
  }
  
  /**
   * Return the tiff directories found in a given file
   * @param file the TIFF file to be read
   * @return the found TIFFDirectory2GB layers
   * @exception IOException if the directories cannot be read
   */
  public static Iterable<TIFFDirectory2GB> readTiffDirectories(File file) 
  throws IOException {
    // The list is fully built before the stream is closed in the finally block.
    FileSeekableStream stream = new FileSeekableStream(file);
    try {
      return readTiffDirectories(stream);
    } finally {
      stream.close();
    }
  }
  
  /**
   * Return a sequence of the tiff directories found in a given stream
   * @param ss the stream from which we will read the TIFF directories
   * @return The found TIFFDirectory2GB layers, in the order of the directory chain
   * @exception IOException if the directories cannot be read
   */
  static Iterable<TIFFDirectory2GB> readTiffDirectories(SeekableStream ss) throws IOException {
    // The header is read from the start no matter where the stream was left.
    ss.seek(0);
    List<TIFFDirectory2GB> directories = new LinkedList<TIFFDirectory2GB>();
    Set<Long> visitedOffsets = new HashSet<Long>();
    
    long nextOffset = -1;
    int directoryIndex = 0;
    // In TIFF, a next-IFD offset of 0 ends the chain. Starting at -1 makes the first directory
    // always read, so the result holds at least one directory.
    while (nextOffset != 0) {
      TIFFDirectory2GB dir;
      if(directoryIndex == 0) 
        dir = new TIFFDirectory2GB(ss, 0);
      else
        dir = new TIFFDirectory2GB(ss, nextOffset, 0);
      
      if (directoryIndex == 0) {
        // The first directory's own offset is recorded so that a later directory pointing back to
        // the first one is also caught.
        visitedOffsets.add(dir.getIFDOffset());
      }
      
      nextOffset = dir.getNextIFDOffset();
      directories.add(dir);
      ++directoryIndex;
      
      // A chain whose next offset was already visited would loop forever, so it is rejected with
      // an IOException instead. For example, directories at 8 → 5000 → 8 fail on the second 8.
      if (nextOffset != 0 && !visitedOffsets.add(nextOffset)) {
        throw new IOException("TIFF directory chain refers back to offset " + nextOffset);
      }
    }
    
    return directories;
  }
  
  /**
   * Iterate through the tiff directories read from the stream
   *
   */
  protected void iterateTIFFDirectories() throws MScopeException, IOException {
    iterateTIFFDirectories(readTiffDirectories(m_ss));
  }
  
  @Override
  public boolean isFlat() {
    // Light version layers count too, so a single directory with light layers is not flat.
    return isOpen() && layers.values().size() == 1;
  }
  
  /**
   * Iterate through the supplied tiff directories
   * @param directories The non-null tiff directories to be traversed.  Layer initialization proceeds in order of directories encountered
   */
  private void iterateTIFFDirectories(Iterable<TIFFDirectory2GB> directories) throws MScopeException, IOException {
    int index = 0;

    for(TIFFDirectory2GB dir : directories) {

      int layerType = getLayerType(dir, index);

      if(layerType == LAYER_TYPE_IGNORE)
        continue;

      ParameterBlock pb = new ParameterBlock();
      pb.add(m_ss);
      TIFFDecodeParam param = new TIFFDecodeParam();
      pb.add(param);

      long offset = dir.getIFDOffset();
      // -1 means no known IFD offset, so the decoder keeps its default.
      if(offset != (long)-1)
        param.setIFDOffset(offset);

      // check for trestle datafile: set apparent magnification to value stored in image description
      if (index == 0) {
        TIFFField copyrightField = dir.getField(TIFFTagConstants.Copyright);
        if (copyrightField != null && copyrightField.getAsString(0).contains("Trestle")) {
          initializeTrestle(dir);
        }
      }

      TIFFLayer layer = readTiffLayer(dir, index, m_ss, layerType, pb);

      addLayer(layer, dir, index, layerType, pb);

      // The index advances only for directories that are not ignored. After an ignored directory,
      // it counts the kept directories rather than the position in the chain.
      index++;
    }

    endTIFFDirectoryTraversal();
  }
  
  /**
   * Add a new layer for the given layer directory.  Subclasses may override this in order to manage
   * the creation of new layers.
   * @param layer The newly created TIFFLayer.  Only layers with a positive layer type are added.
   * @param dir The TIFFDirectory for which this new layer was created
   * @param directoryIndex The comparative positional index of the directory within all directories in this TIFF
   *        file (enumerated starting from zero).
   * @param layerType The layer type code (0 == LAYER_TYPE_IGNORE, 1 == LAYER_TYPE_NORMAL, -1 == LAYER_TYPE_LABEL, -2 = LAYER_TYPE_MACRO)
   * @param pb A ParameterBlock used for image read operations
   */
  protected void addLayer(TIFFLayer layer, TIFFDirectory2GB dir, int directoryIndex, int layerType, ParameterBlock pb) {
    // Only positive types get an id and a map entry. Label and macro layers are still read but
    // dropped unless a subclass overrides this. Ids follow the map size: 0, 1, 2 in directory
    // order.
    if (layerType > 0) {
      int currentLayer = layers.size();
      VirtualImageLayerId virtualImageLayerId = VirtualImageLayerId.createForLayer(currentLayer);
      layer.setVirtualImageLayerId(virtualImageLayerId);
      layers.put(virtualImageLayerId, layer);
    }
  }
  
  /**
   * Read a layer at the given position from the specified stream
   * @param dir The directory from which this TIFFLayer is to be read
   * @param index The index of the directory within the order of directories in the file
   * @param ss The input stream
   * @param layerType The type of layer to be read
   */
  private TIFFLayer readTiffLayer(TIFFDirectory2GB dir, int index, SeekableStream ss, int layerType, ParameterBlock pb) throws IOException, MScopeException {
    TIFFLayer layer = createTIFFLayer(dir, index, layerType, pb, ss);
    
    // ImageWidth (256) and ImageLength (257) must be present. A missing tag fails here, and open()
    // turns that failure into an MScopeException.
    layer.format((int) dir.getField(TIFFTagConstants.ImageWidthTag).getAsLong(0), (int) dir.getField(TIFFTagConstants.ImageLengthTag).getAsLong(0)); // image width / length
    
    // An empty table is passed when JPEGTables (347) is absent. Tiles must then carry their own
    // tables.
    if(dir.getField(TIFFTagConstants.JPEGTablesTag) == null)
      layer.setJPGTable(new byte[0], 0, 0);
    else
      layer.setJPGTable(dir.getField(TIFFTagConstants.JPEGTablesTag).getAsBytes(), 0, 0);
    
    // Either RowsPerStrip (278) or StripOffsets (273) marks a strip layout. Each strip is then
    // handled as a tile as wide as the image.
    boolean isStrip = dir.isTagPresent(TIFFTagConstants.RowsPerStripTag) || dir.isTagPresent(TIFFTagConstants.StripOffsetsTag);
    
    if(!isStrip) {
      // Tiled layout needs TileWidth (322), TileLength (323), TileOffsets (324) and TileByteCounts
      // (325).
      layer.setTileWidth((int) dir.getField(TIFFTagConstants.TileWidthTag).getAsLong(0)); // tile width
      layer.setTileHeight((int) dir.getField(TIFFTagConstants.TileHeightTag).getAsLong(0)); // tile height
      layer.setTileOffsets(dir.getField(TIFFTagConstants.TileOffsetsTag).getAsLongs());
      layer.setTileByteSizes(dir.getField(TIFFTagConstants.TileByteCountsTag).getAsLongs());
    } else {
      layer.setTileOffsets(getStripOffset(dir));
      layer.setTileByteSizes(getStripByteCounts(dir));
      layer.setTileWidth((int) getStripTileWidth(dir));
      layer.setTileHeight((int) getStripTileHeight(dir, 0));
      layer.setSingleTileOffset(dir);
    }
    
    layer.open();
    layer.initTiles();
    
    return layer;
  }
  
  private void initializeTrestle(TIFFDirectory2GB dir) {
    // ImageDescription (270) is read as "key=value" entries split on ";". For example, "Objective
    // Power=20" sets 20. A value that is not a plain integer, or an entry without "=", throws.
    String encodedDescription = dir.getField(TIFFTagConstants.ImageDescription).getAsString(0);
    String[] entries = encodedDescription.split(";");
    for (String descriptionEntry: entries) {
      String[] keyValue = descriptionEntry.split("=");
      if ("Objective Power".equals(keyValue[0].trim())) {
        setApparentMagnification(Integer.parseInt(keyValue[1]));
      }
    }
  }
  
  /**
   * Return the layer type code (0 == LAYER_TYPE_IGNORE, 1 == LAYER_TYPE_NORMAL, -1 == LAYER_TYPE_LABEL).  Subclasses
   * may override this method in order to change the layer type.
   * @param dir The TIFFDirectory for which we want a layer type
   * @param directoryIndex The comparative positional index of the directory within all directories in this TIFF
   *        file (enumerated starting from zero).
   * @return The computed layer type (0 == LAYER_TYPE_IGNORE, 1 == LAYER_TYPE_NORMAL, -1 == LAYER_TYPE_LABEL)
   */
  protected int getLayerType(TIFFDirectory2GB dir, int directoryIndex) {
    return LAYER_TYPE_NORMAL;
  }
  
  /**
   * Create a new TIFF layer instance.  Subclasses may override this in order to use a derivative
   * of TIFFLayer.
   * @param dir The TIFFDirectory for which this new layer was created
   * @param index The index of the directory within the order of directories in the file
   * @param layerType The layer type code (0 == LAYER_TYPE_IGNORE, 1 == LAYER_TYPE_NORMAL, -1 == LAYER_TYPE_LABEL)
   * @param pb A ParameterBlock used for image read operations
   * @param ss The stream where this new layer will get its data
   * @return The created TIFFLayer
   */
  protected TIFFLayer createTIFFLayer(TIFFDirectory2GB dir,
      int index, int layerType, ParameterBlock pb, SeekableStream ss) {
  return new TIFFLayer(ss, index, layerType,dir,pb); 
  }
  
  /**
   * Return the offset(s) of the image/layer strip(s)
   * @param dir The TIFFDirectory from which we want to obtain the strip offset(s)
   */
  protected long[] getStripOffset(TIFFDirectory2GB dir) {
    return dir.getField(TIFFTagConstants.StripOffsetsTag).getAsLongs();
  }
  
  /**
   * Return the byte sizes of the image/layer strip(s)
   * @param dir The TIFFDirectory from which we want to obtain the strip byte sizes
   */
  protected long[] getStripByteCounts(TIFFDirectory2GB dir) {
    return dir.getField(TIFFTagConstants.StripByteCountsTag).getAsLongs();
  }
  
  /**
   * Return the height each strip tile, in pixels
   * @param dir The TIFFDirectory from which we want to obtain the strip tile height
   * @param height The height of the layer 
   */
  protected long getStripTileHeight(TIFFDirectory2GB dir, int height) {
    // Without RowsPerStrip the whole image is one strip, so the strip height is the ImageLength
    // (257).
    if(dir.isTagPresent(TIFFTagConstants.RowsPerStripTag))
      return dir.getField(TIFFTagConstants.RowsPerStripTag).getAsLong(0); // rows per strip
    else
      return dir.getField(TIFFTagConstants.ImageLengthTag).getAsLong(0);
  }
  
  /**
   * Return the width each strip tile, in pixels
   * @param dir The TIFFDirectory from which we want to obtain the strip tile width
   */
  protected long getStripTileWidth(TIFFDirectory2GB dir) {
    return dir.getField(TIFFTagConstants.ImageWidthTag).getAsLong(0);
  }
  
  /**
   * Do any final processing required at the end of the TIFF directory iteration.
   */
  protected void endTIFFDirectoryTraversal() throws MScopeException, IOException {
    // This counts only directory layers, because light version layers are added after this
    // traversal. isNativeLayer depends on that order.
    nativeLayerCount = layers.size();
    VirtualImageLayer firstLayer = getBottomLayer();
    if (firstLayer != null) {
      this.format(firstLayer.getWidth(), firstLayer.getHeight());
      // A microns-per-pixel value already set on the image wins. The layer value is copied only
      // when none is set and the layer value is positive.
      if (getMicronsPerPixel() == 0.0  && firstLayer.getMicronsPerPixel() > 0.0) {
        setMicronsPerPixel(firstLayer.getMicronsPerPixel());
      }
    }
  }
  
  /**
   * Return the bottom layer (i.e. the layer containing the highest resolution data)
   * @return The bottom layer or null if none is defined
   */
  protected VirtualImageLayer getBottomLayer() {
    return layers.get(VirtualImageLayerId.DEFAULT_BOTTOM_LAYER_ID);
  }
  
  @Override
  public String getDescription(boolean verbose) throws IOException, MScopeException {
    if (verbose) {
      StringBuilder out = new StringBuilder();
      out.append("TIFF Image");
      out.append("\n  width = ").append(width);
      out.append("\n  height = ").append(height);
      out.append("\n  number of layers = ").append(layers.size());
      for (AbstractVirtualImageLayer layer: layers.values()) out.append(layer.getDescription(true));
      return out.toString();
    } else {
      return "TIFF Image, size = " + width + " x " + height + ", " + layers.size() + " layers";
    }
  }
  
  @Override
  public String toString() {
    try {
      return getDescription(false);
    } catch (Exception e) {
      // toString must not throw, so a failing description falls back to a fixed text.
      return "TIFF IMAGE (layer description not available)";
    }
  }
  
  @Override
  public void close() throws IOException {
    // The streams are released in the finally block even when a layer close throws. In that case
    // super.close() is skipped.
    try {
      for (AbstractVirtualImageLayer layer: layers.values()) {
        if (layer != null) layer.close();
      }
    } finally {
      IOUtil.quietlyClose(m_ss);
      m_ss = null;
      IOUtil.quietlyClose(ssRaf);
      ssRaf = null;
    }
    super.close();
  }
  
  @Override
  public int getLayerCount(int imageNumber) {
    // imageNumber is ignored because every layer belongs to the one image.
    return layers.size();
  }
  
  @Override
  public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
    VirtualImageLayer layer = layers.get(virtualImageLayerId);
    // Any id not in the map, including ids of ignored directories, is reported as out of bounds.
    if (layer == null) throw new LevelIndexException("Layer " + virtualImageLayerId.getLayerId() + " is out of bounds");
    return layer;
  }
  
  @Override
  public void setSlideFile(File file) {
    this.slideFile = file;
  }
  
  @Override
  public File getSlideFile() {
    return slideFile;
  }
  
  @Override
  public long getFileSize() {
    return FileSlideUtil.getFileSize(slideFile);
  }
  
  @Override
  public Date getScannedDate() {
    return FileSlideUtil.getScannedDate(slideFile);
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
  
  /**
   * Return true if the given imageNumber/layerNumber maps to a "native" layer
   * (a layer with data in the underlying TIFF layer).  Transient layers are
   * non-native.
   * @param imageNumber The image number
   * @param layerNumber The layer number
   * @return true if the given imageNumber/layerNumber maps to a "native" layer
   */
  @Override
  protected boolean isNativeLayer(int imageNumber, int layerNumber) {
    return layerNumber < nativeLayerCount;
  }
  
  @Override
  public String getFormat() throws MScopeException {
    return VirtualImageUtils.ImageType.TIFF.getFormat();
  }
  
  @Override
  public String getManufacturer() throws MScopeException {
    return VirtualImageUtils.ImageType.TIFF.getManufacturer();
  }
  
  /**
   * Default TIFF Handler used for TIFF multiplexers.
   */
  static final TIFFMultiplexer.MultiplexableVirtualImageHandler DEFAULT_TIFF_MULTIPLEX_HANDLER = 
    new TIFFMultiplexer.AbstractTIFFMultiplexableVirtualImageHandler() {
      
      @Override
      public boolean canHandle(Iterable<TIFFDirectory2GB> directories) {
        // This handler accepts every directory sequence.
        return true;
      }
      
      @Override
      protected TIFFVirtualImage createEmptyVirtualImage() {
        return new TIFFVirtualImage();
      }
    };
    
}
