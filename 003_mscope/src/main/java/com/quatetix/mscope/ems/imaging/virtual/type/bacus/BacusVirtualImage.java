/*
 * Presents a Bacus/CWS scan directory as a pyramidal virtual image. setSlideFile must run before
 * open, because open reads the FinalScan.ini file that setSlideFile locates. open then builds
 * layer 0 from the ini's tile sections, adds any light-version layers after it, and wraps
 * Macro.jpg, if present, as the macro secondary image. The layers list and layerCount are filled
 * only during open, and getLayer indexes that list directly by layer id. A static
 * MATCHING_ALGORITHM lets directory scans recognise slides by the presence of FinalScan.ini.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.bacus;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingAlgorithm;
import com.quatetix.mscope.ems.imaging.virtual.util.matching.MatchingResult;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.INIConfiguration;
import org.apache.log4j.Logger;

/**
 * Support for Bacus/CWS slide scanner
 */
public class BacusVirtualImage extends AbstractPyramidalVirtualImage implements MultiFileSlide,
    MultiImageSlide {
  private static final Logger LOGGER = Logger.getLogger(BacusVirtualImage.class);

  /**
   * Header keys copied into the name/value description when they hold a non-empty value.
   */
  public static final Iterable<String> DEFAULT_ATTRIBUTES = Arrays.asList("tScanHardware",
      "tPatientID", "tAccession", "tOperatorID", "tTimeOfScan", "tCopyright", "tFolder");

  /**
   * Compared against the string "iVersion.iVariant"; a mismatch only logs a warning and never
   * stops loading.
   */
  private static final List<String> TESTED_VERSIONS = Arrays.asList("2.4", "2.");

  private static final String DEFAULT_TILE_EXT = ".jpg";
  private static final String SCAN_INI_FILE_NAME = "FinalScan.ini";
  private static final String MACRO_FILE_NAME = "Macro.jpg";

  /**
   * Index 0 is always the Bacus bottom layer; light-version layers follow in the order they are
   * added.
   */
  private final List<VirtualImageLayer> layers = new LinkedList<>();
  private int layerCount = 0;

  @Override
  public void open() throws MScopeException, IOException {
    // The superclass is opened first; scanIniFile and slideDirectory must already be set by
    // setSlideFile.
    super.open();
    readBacusIniFiles();
    // This runs after the bottom layer exists, so the light-version layers land at list indices 1
    // and up.
    setLightVersionIfAvailable();
    File macroFile = new File(slideDirectory, MACRO_FILE_NAME);
    if (macroFile.exists()) {
      macroImage = new SubVirtualImage(macroFile);
    }
  }

  private void readBacusIniFiles() throws MScopeException, IOException {
    INIConfiguration ini;
    try {
      // Any parser failure, including a missing ini file, is rethrown as an MScopeException.
      ini = new INIConfiguration(scanIniFile.toURI().toURL());
    } catch (Exception e) {
      throw new MScopeException("Error while parsing ini file", e);
    }

    String version = ini.getString("Header.iVersion", "");
    String variant = ini.getString("Header.iVariant", "");
    if (!TESTED_VERSIONS.contains(version + "." + variant))
      LOGGER.warn("Bacus/CWS image " + slideDirectory + " is of non-tested file format version "
          + version + "." + variant);

    readDescription(ini);
    createBottomLayer(ini);
    // A missing magnification key falls back to 0.
    setApparentMagnification(ini.getInt("Header.dMagnification", 0));
  }

  /**
   * Builds the single native layer from the "Da<n>" sections, each of which names one tile image
   * and gives its stage position. The first pass finds the position bounds and checks that all
   * sections share one t value. The second pass turns each position into a grid coordinate. The
   * layer size is then derived from the bounds.
   */
  private void createBottomLayer(INIConfiguration ini) throws MScopeException, IOException {
    int tileWidth = ini.getInt("Header.iImageWidth");
    int tileHeight = ini.getInt("Header.iImageHeight");
    int lXStepSize = ini.getInt("Header.lXStepSize");
    int lYStepSize = ini.getInt("Header.lYStepSize");

    String tImageType = ini.getString("Header.tImageType", DEFAULT_TILE_EXT);


    Map<TileCoordinate, String> tiles = new HashMap<>();
    int minRX = Integer.MAX_VALUE;
    int minRY = Integer.MAX_VALUE;
    int maxRX = Integer.MIN_VALUE;
    int maxRY = Integer.MIN_VALUE;
    // Integer.MIN_VALUE marks that no reference t has been seen yet.
    int refT = Integer.MIN_VALUE;
    for (Object o : ini.getSections()) {
      String section = (String) o;
      Matcher m = TILE_HEADER_SECTION_PATTERN.matcher(section);
      if (m.find()) {
        // The first tile's t becomes the reference, and any later tile with a different t aborts
        // loading.
        int t = ini.getInt(section + ".t");
        if (refT == Integer.MIN_VALUE)
          refT = t;
        if (t != refT)
          throw new MScopeException("Bacus/CWS file " + slideDirectory
              + " has multiple t-values");
        int rx = ini.getInt(section + ".x");
        int ry = ini.getInt(section + ".y");
        minRX = Math.min(rx, minRX);
        minRY = Math.min(ry, minRY);
        maxRX = Math.max(rx, maxRX);
        maxRY = Math.max(ry, maxRY);
      }
    }

    for (Object o : ini.getSections()) {
      String section = (String) o;
      Matcher m = TILE_HEADER_SECTION_PATTERN.matcher(section);
      if (m.find()) {
        int rx = ini.getInt(section + ".x");
        int ry = ini.getInt(section + ".y");
        // indent used for overlap in Bacus
        int indent = 20;
        // Columns count from the largest stage x, so the tile at maxRX gets x=0. For example, with
        // lXStepSize=1000, maxRX=5000 and rx=3040, the result is round(1960/980)=2.
        int x = (int) Math.round((maxRX - rx) / (double) (lXStepSize - indent));
        int y = (int) Math.round((maxRY - ry) / (double) (lYStepSize - indent));
        // On a duplicate coordinate the later section replaces the earlier one in the map, and the
        // coordinate is printed to standard error.
        if (tiles.put(new TileCoordinate(x, y), section) != null)
          System.err.println(x + "." + y);
      }
    }

    // Pixel size is the stage extent plus one step, scaled by pixels per step. For example,
    // minRX=1000, maxRX=5000, lXStepSize=1000 and tileWidth=752 give (4000+1000)*752/1000 = 3760.
    format(
        (int) Math.round((double) ((maxRX - minRX + lXStepSize) * tileWidth) / lXStepSize),
        (int) Math.round((double) ((maxRY - minRY + lYStepSize) * tileHeight) / lYStepSize));

    VirtualImageLayerId id = VirtualImageLayerId.createPlain();
    // The overlap passed on is the 20-unit indent converted to pixels. For example, 20*752/1000 =
    // 15.04 rounds to 15.
    layers.add(new BacusVirtualLayer(id, width, height, tileWidth, tileHeight,
        (int) Math.round((double) (20 * tileWidth) / lXStepSize), (int) Math.round((double) (20
            * tileHeight) / lYStepSize), tiles, slideDirectory, tImageType));
    layerCount = 1;
  }

  /**
   * Each non-empty header attribute is added first. Then tDescription is parsed only when it
   * begins with the separator character. Each piece is split at a space into key and value, and
   * pieces lacking a non-empty key and a non-empty value are skipped.
   */
  private void readDescription(INIConfiguration ini) {
    for (String field : DEFAULT_ATTRIBUTES)
      addDescriptionField(field, ini);
    String tDescription = ini.getString("Header.tDescription", "");
    String sep = "\u00b4";
    if (StringUtils.isEmpty(tDescription) || !tDescription.startsWith(sep))
      return;
    String[] ds = tDescription.split(sep);
    for (String d : ds) {
      String[] dps = StringUtil.splitKeyValue(d, ' ');
      if (dps.length == 2 && !StringUtils.isEmpty(dps[0]) && !StringUtils.isEmpty(dps[1]))
        addNameValuePair(dps[0], dps[1]);
    }
  }

  private void addDescriptionField(String field, INIConfiguration ini) {
    String value = ini.getString("Header." + field, "");
    if (!StringUtils.isEmpty(value))
      addNameValuePair(field, value);
  }

  /**
   * Looks for a light-version source for the slide directory. If that source has any layers, each
   * one is wrapped as an extra layer.
   */
  private void setLightVersionIfAvailable()
      throws IOException, MScopeException {
    File rootPath = getSlideFile();
    lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
    if (hasLightVersion()) {
      List<LightVersionSource.SourceLayer> lightVersionLayers = lightVersionSource.getLayers();
      // filter out bottom layer
      int startLayer = lightVersionSource.hasBottomLayer() ? 1 : 0;
      for (int l = startLayer; l < lightVersionLayers.size(); l++) {
        LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(l,
            lightVersionLayers.get(l), "Bacus Layer");
        // Each level halves the resolution, so layer l has 2^l times the base microns per pixel.
        // For example, l=2 gives a factor of 4.
        double layerFactor = 1 << (l);
        layer.setMicronsPerPixel(getMicronsPerPixel() * layerFactor);
        layers.add(layer);
        ++layerCount;
      }
    }
  }

  private boolean hasLightVersion() {
    return lightVersionSource != null && lightVersionSource.getLayers().size() != 0;
  }

  @Override
  public void setSlideFile(File file) {
    // Accepts either the slide directory, which is assumed to contain FinalScan.ini, or the
    // FinalScan.ini file itself, matched by name case-insensitively. Any other file is rejected.
    if (file == null) {
      throw new IllegalArgumentException("File should not be null");
    } else if (file.isDirectory()) {
      scanIniFile = new File(file, SCAN_INI_FILE_NAME);
      slideDirectory = file;
    } else if (!SCAN_INI_FILE_NAME.toLowerCase().equals(file.getName().toLowerCase())) {
      throw new IllegalArgumentException("File " + file
          + " does not appear to refer to a Bacus/CWS image");
    } else {
      scanIniFile = file;
      slideDirectory = file.getParentFile();
    }
  }

  @Override
  public int getLayerCount(int imageNumber) {
    // The same count is returned for every image number.
    return layerCount;
  }

  public boolean isThumbnailGenerationPossible() {
    // True only when open added at least one light-version layer beyond the bottom layer.
    return getLayerCount(0) > 1;
  }

  @Override
  protected boolean isNativeLayer(int imageNumber, int layerNumber) {
    return layerNumber == 0;
  }

  @Override
  public String getDescription(boolean verbose) throws MScopeException, IOException {
    return "Bacus/CWS";
  }

  @Override
  public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
      throws LevelIndexException, IOException, MScopeException {
    // The layer id is used as a plain list index, so an id beyond the loaded layers throws from
    // List.get.
    return layers.get(virtualImageLayerId.getLayerId());
  }

  private File slideDirectory;
  private File scanIniFile;
  private LightVersionSource lightVersionSource;

  private static final String HEADER_SECTION = "Header";
  private static final Pattern TILE_HEADER_SECTION_PATTERN = Pattern.compile("^Da\\d+$");

  @Override
  public File getSlideRoot() {
    // Returns the directory that contains the slide directory.
    return slideDirectory.getParentFile();
  }

  @Override
  public List<File> getFileList() throws MScopeException {
    // Lists only the direct entries of the slide directory, without recursing.
    return Arrays.asList(slideDirectory.listFiles());
  }

  @Override
  public File getSlideFile() {
    return slideDirectory;
  }

  @Override
  public long storageSize() throws MScopeException, IOException {
    // Sums the lengths of the entries returned by getFileList.
    long total = 0;
    for (File file : getFileList()) {
      total += file.length();
    }
    return total;
  }

  @Override
  public String getFileName() throws MScopeException {
    return FileSlideUtil.getFileName(scanIniFile);
  }

  @Override
  public long getFileSize() throws MScopeException {
    try {
      // Wraps the IOException so callers see only MScopeException.
      return storageSize();
    } catch (IOException e) {
      throw new MScopeException(e);
    }
  }

  @Override
  public Date getScannedDate() {
    return FileSlideUtil.getScannedDate(scanIniFile);
  }

  @Override
  public String getExternalReference() {
    return FileSlideUtil.getExternalReference(scanIniFile);
  }

  @Override
  public String getFormat() throws MScopeException {
    return VirtualImageUtils.ImageType.BACUS.getFormat();
  }

  @Override
  public String getManufacturer() throws MScopeException {
    return VirtualImageUtils.ImageType.BACUS.getManufacturer();
  }

  public VirtualImageLayer getOriginalLayer() {
    return layers.get(0);
  }

  private VirtualImage macroImage;

  @Override
  public VirtualImage getSecondaryImage(SubImageType identifier)
      throws IllegalArgumentException, MScopeException {
    // Only MACRO is served, and only when Macro.jpg existed at open; every other case throws.
    if (identifier == SubImageType.MACRO && macroImage != null) {
      return macroImage;
    }

    throw new IllegalArgumentException("Invalid subimage type: " + identifier);
  }

  @Override
  public Collection<SubImageType> getAvailableSecondaryImages() {
    return macroImage != null ? Arrays.asList(SubImageType.MACRO) : Collections
        .<SubImageType> emptyList();
  }

  /**
   * Matches by directory content rather than by extension. A name matching ignorePattern counts as
   * part of a slide and is ingested as itself. A directory holding FinalScan.ini is ingested
   * through that ini file. Anything else yields a non-matching result.
   */
  public static final MatchingAlgorithm MATCHING_ALGORITHM = new MatchingAlgorithm() {

    @Override
    public MatchingResult isMatching(File child, Pattern ignorePattern, String format) {
      boolean isPartOfVirtualImage = false;
      boolean isIngestable = false;
      File fileToIngest = null;
      if (ignorePattern.matcher(child.getName()).find()) {
        fileToIngest = child;
        isIngestable = true;
        isPartOfVirtualImage = true;
      } else {
        File ini = FileUtil.getChildFileIfExists(child, SCAN_INI_FILE_NAME);
        if (child.isDirectory()
            && FileUtil.getChildFileIfExists(child, SCAN_INI_FILE_NAME) != null) {
          fileToIngest = ini;
          isIngestable = true;
          isPartOfVirtualImage = true;
        }
      }
      return new MatchingResult(child, isPartOfVirtualImage, isIngestable, fileToIngest,
          format);
    }

    @Override
    public boolean isMatching(String extension, Pattern ignorePattern) {
      // Extension-only matching never identifies a Bacus slide.
      return false;
    }
  };

  @Override
  public void close() throws IOException {
    // The macro image is closed quietly before the superclass releases its own resources.
    IOUtil.quietlyClose(macroImage);
    super.close();
  }
}
