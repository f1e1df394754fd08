/*
 * For slides whose virtual image is in ISYNTAX format, this plugin builds a tiled light version by
 * running an external exporter executable and repacking its output. It first runs the exporter's
 * "slideinfo" command and parses image and per-level sizes from its standard output into a string
 * map. It then runs "export" once per level into a per-thread temp directory, and reads each JPEG
 * tile into memory. Each tile is passed to an MScopeDirWriter under that level's TileSourceId.
 * Tile files, level folders and the thread's temp directory are deleted as the work goes, and the
 * temp directory is deleted again in a finally block.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirFactory;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirWriter;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class GenerateIsyntaxSDKLightVersionIngesterPlugin
  implements InnerMediaPlugin {
  private static final Logger LOGGER = Logger.getLogger(
    GenerateIsyntaxSDKLightVersionIngesterPlugin.class);
  /**
   * Plugin parameter key for the exporter path; DEFAULT_ISYNTAX_EXE is used when the parameter is
   * absent.
   */
  private static final String ISYNTAX_EXE_KEY = "iSyntaxExporterExecutable";
  /**
   * default iSyntax exporter executable path.
   */
  private static final String DEFAULT_ISYNTAX_EXE =
    "C:\\Aurora\\tools\\isyntax_exporter\\isyntax_exporter.exe";

  /**
   * Plugin parameter key for the base temp directory; execute creates a "thread-<id>" subdirectory
   * under it and works only there.
   */
  private static final String TEMP_DIR_KEY = "TempDir";
  private static final String DEFAULT_TEMP_DIR = "/tmp/isyntax";

  private static final int PIXEL_THRESHOLD = 0;

  /**
   * Name of each tile the exporter writes, as column, row, level: x=3, y=1 at level 0 gives
   * tile_3_1_0.jpg; a tile not found under this name is stored as an empty array.
   */
  private static final String ISYNTAX_FILENAME_FORMAT = "tile_%1$s_%2$s_%3$s.jpg";
  /**
   * Per-level output folder inside the temp directory, e.g. WSI_2 for level 2.
   */
  private static final String ISYNTAX_FOLDER_FORMAT = "%1$s_%2$s";
  private static final String ISYNTAX_IMAGE_TYPE_WSI = "WSI";
  private static final String ISYNTAX_IMAGE_TYPE_LABEL = "LABELIMAGE";
  private static final String ISYNTAX_IMAGE_TYPE_MACRO = "MACROIMAGE";
  
  /**
   * Tile edge in pixels, sent to the exporter with -t and given to the writer as each layer's tile
   * size, so both sides agree on the grid.
   */
  private static final int ISYNTAX_GENERATED_TILE_SIZE = 512;

  /**
   * Keys of the map built by getSlideInfo; INFO_LEVEL_FORMAT gives keys such as level_1_axis_x.
   */
  private static final String INFO_WIDTH =  "width";
  private static final String INFO_HEIGHT =  "height";
  private static final String INFO_SCALE =  "scale";
  private static final String INFO_UNIT =  "unit";
  private static final String INFO_LEVELS =  "levels";
  private static final String INFO_LEVEL_FORMAT =  "level_%1$s_axis_%2$s";

  @Override
  public boolean isSupported(
      IngesterFile file,
      VirtualImage vi)
      throws MScopeException {
    return vi.isFormat("ISYNTAX");
  }

  @Override
  public boolean execute(
      AbstractPlugin abstractPlugin,
      Map<String, Object> context,
      IngesterFile file,
      VirtualImage vi,
      float quality) throws Exception {

    String isyntaxExporterPath = abstractPlugin.getParameters().getParameterValue(
      ISYNTAX_EXE_KEY,
      DEFAULT_ISYNTAX_EXE
    );

    File tempDir = new File(
      abstractPlugin.getParameters().getParameterValue(
        TEMP_DIR_KEY,
        DEFAULT_TEMP_DIR
      )
    );

    // Returning false instead of throwing lets the calling plugin go on to its next inner plugin.
    if (!this.isSupported(file, vi)) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(
          "Cannot run light version plugin for non-iSyntax slide ["
            + file.getFilename() + "]");
      }
      return false;
    }

    File isyntaxExporterFile = new File(isyntaxExporterPath);

    // A missing executable is also reported as "not handled" rather than as an error thrown to the
    // caller.
    if (!isyntaxExporterFile.exists()) {
      LOGGER.error("iSyntax Exporter not found: " + isyntaxExporterFile);
      return false;
    }

    try {
      // Create a sub-temp dir for this exact thread
      StringBuilder fullTempDir = new StringBuilder(tempDir.getAbsolutePath());
      // Adds a separator only when the path lacks one, so "/tmp/isyntax" becomes
      // "/tmp/isyntax/thread-17" for thread 17.
      if (!tempDir.getAbsolutePath().endsWith("" + File.separatorChar)) {
        fullTempDir.append(File.separatorChar);
      }
      // The thread id keeps ingests running on different threads from writing into the same
      // directory.
      fullTempDir.append("thread-").append(Thread.currentThread().getId());
      tempDir = new File(fullTempDir.toString());
      tempDir.mkdirs();

      // A virtual image that is not a FileSlide makes this cast throw, which is logged and
      // rethrown below.
      FileSlide fs = (FileSlide) vi;

      File fileName = fs.getSlideFile();

      generateLightVersion(
        isyntaxExporterPath,
        fileName,
        quality,
        tempDir
      );
    } catch (Exception e) {
      LOGGER.error("iSyntax light version plugin failed", e);
      throw e;
    } finally {
      // Runs on success and on failure, so tiles left by an aborted export are removed with the
      // per-thread directory.
      FileUtils.deleteDirectory(tempDir);
    }

    return true;
  }

  /**
   * Reads slide info once, then exports and stores one level at a time; the writer is closed in
   * the finally block even if a level fails.
   */
  private void generateLightVersion(String isyntaxExporterPath, File fileName, float quality, File tempDir)
    throws IOException, MScopeException {

    Map<String, String> parameters = getSlideInfo(isyntaxExporterPath, fileName);

    PixelDimension dimension =
      new PixelDimension(Integer.parseInt(parameters.get(INFO_WIDTH)),
        Integer.parseInt(parameters.get(INFO_HEIGHT)));
    PixelDimension tileSize = new PixelDimension(ISYNTAX_GENERATED_TILE_SIZE,ISYNTAX_GENERATED_TILE_SIZE);

    int totalLayers = Integer.parseInt(parameters.get(INFO_LEVELS));

    MScopeDirWriter writer = MScopeDirFactory.getMScopeDirWriter(fileName, quality);
    try {

    for (int layerNumber = 0; layerNumber < totalLayers; layerNumber++) {

      // The grid is computed from the full-resolution size, with tiles covering 2^level times more
      // pixels: at level 2 one 512 tile spans 2048 pixels, so width 10000 gives ceil(10000/2048) =
      // 5 columns.
      int tileSizeForLevel = getTileSizeForLevel(
        tileSize, layerNumber);

      int numberTileX = getNumberTile(
        dimension.getWidth(),
        tileSizeForLevel
      );
      int numberTileY = getNumberTile(
        dimension.getHeight(),
        tileSizeForLevel
      );

      // Level sizes come from the level_N_axis_x/y entries; a missing entry passes null to
      // parseInt, which throws NumberFormatException.
      int layerWidth = Integer.parseInt(parameters.get(String.format(
        INFO_LEVEL_FORMAT, layerNumber, "x")));
      int layerHeight = Integer.parseInt(parameters.get(String.format(
        INFO_LEVEL_FORMAT, layerNumber, "y")));

      PixelDimension layerSize =
        new PixelDimension(layerWidth,
          layerHeight);

      // There should never be a negative dimension;
      if (layerSize.getWidth() + layerSize.getHeight() < 0) {
        break;
      }
      LOGGER.info(
        "Generating tiles for layerNumber " + layerNumber +
          " with the following: " + layerSize);

      // A nonzero exit code aborts the whole generation with an IOException, after any earlier
      // levels have been written.
      int exitCode = generateIsyntaxTiles(isyntaxExporterPath, fileName, tempDir, tileSize, quality, layerNumber);
      if (exitCode != 0) {
        throw new IOException("iSyntax exporter failed on layer " + layerNumber + " with exit code " + exitCode);
      }

      TileSourceId tileSourceId = TileSourceId.createForLayer(layerNumber);

      // The layer is registered with its size before any of its tiles are added.
      writer.setLayerSize(tileSourceId, layerSize, tileSize);

      String foldername = String.format(ISYNTAX_FOLDER_FORMAT, ISYNTAX_IMAGE_TYPE_WSI, layerNumber);
      File layerTempDir = new File(tempDir.getAbsolutePath(), foldername);

      LOGGER.debug("Layer temp dir is: " + layerTempDir);

      for (int axisX = 0; axisX < numberTileX; axisX++) {
        for (int axisY = 0; axisY < numberTileY; axisY++) {
          String filename = String.format(ISYNTAX_FILENAME_FORMAT, axisX, axisY, layerNumber);

          File tileFile = new File(layerTempDir.getAbsolutePath(), filename);

          LOGGER.trace("Looking for tile: " + tileFile);

          // A tile absent from the exporter output is still added, as an empty array, so each grid
          // position gets an entry.
          byte[] tileData = new byte[0];
          if (tileFile.exists()) {
            tileData = new byte[(int) tileFile.length()];

            RandomAccessFile raf = null;

            try {
              raf = new RandomAccessFile(tileFile, "r");

              raf.readFully(tileData);
            } finally {
              IOUtil.quietlyClose(raf);
              // The tile file is deleted after the read attempt whether or not reading succeeded.
              tileFile.delete();
            }
          } else {
            LOGGER.warn("Missing tile from the exporter: " + tileFile);
          }

          writer.addTile(
            tileSourceId,
            axisX,
            axisY,
            tileData);
        }
      }
      // Clears this level's folder before the next level is exported into the same temp directory.
      FileUtils.deleteDirectory(layerTempDir);
    }
    } finally {
      writer.close();
    }
  }

  /**
   * Ceiling division: size 1000 with tile 512 gives 1 with remainder 488, so 2 tiles.
   */
  private int getNumberTile(int size, int tileSizeForLevel) {
    int numberTileX = size / tileSizeForLevel;
    if (size % tileSizeForLevel != 0) {
      numberTileX++;
    }
    return numberTileX;
  }

  /**
   * Returns 2^layerNumber times the tile width, e.g. level 3 gives 8 * 512 = 4096 base pixels per
   * tile; powers above Integer.MAX_VALUE are rejected.
   */
  private int getTileSizeForLevel(PixelDimension tileSize, int layerNumber) throws MScopeException {
    double layerPowered = Math.pow(2.0, layerNumber);
    if (layerPowered > Integer.MAX_VALUE) {
      throw new MScopeException("Layer Number " + layerNumber + " is too big.");
    }
    return ((int) layerPowered) * tileSize.getWidth();
  }

  /**
   * Runs the exporter's slideinfo command and parses "Label: value" lines from its output into the
   * keyed map used by generateLightVersion.
   */
  private Map<String, String> getSlideInfo(String isyntaxExporterPath, File fileName) throws IOException, MScopeException {
    StringBuilder command = new StringBuilder(isyntaxExporterPath);
    command.append(" slideinfo");
    command.append(" -f \"").append(fileName.getAbsolutePath()).append("\"");
    LOGGER.info("Command: " + command);

    Process p = Runtime.getRuntime().exec(command.toString());
    try {
    InputStream is = p.getInputStream();
    byte[] buffer = new byte[1024];
    int readBytes;
    // Parsing uses only the bytes returned by this single read, at most 1024.
    readBytes = is.read(buffer);

    // End of stream before any output means the command failed; stderr text becomes the exception
    // message, and Math.max keeps the length at 0 when stderr is empty too.
    if (readBytes < 0) {
      is  = p.getErrorStream();
      readBytes = Math.max(is.read(buffer), 0);
      // Display error and throw exception
      String info = new String(buffer, 0, readBytes);
      LOGGER.error("Error from iSyntax exporter: " + info);
      throw new IOException(info);
    }

    // Parse information from StdOut
    Map<String, String> tempParameters = new HashMap<String, String>();
    String info = new String(buffer, 0, readBytes);

    tempParameters.put(INFO_WIDTH, extractString(info, "Width: "));
    tempParameters.put(INFO_HEIGHT, extractString(info, "Height: "));
    tempParameters.put(INFO_SCALE, extractString(info, "Width scale factor: "));
    tempParameters.put(INFO_UNIT, extractString(info, "Width unit: "));
    tempParameters.put(INFO_LEVELS, extractString(info, "Number of levels: "));

    // The level count is parsed again as an int; extractInt gives -1 when the value is missing or
    // not numeric, so the loop then runs zero times.
    int numberOfLevels = extractInt(info, "Number of levels: ");

    for (int levelIndex=0;levelIndex<numberOfLevels;levelIndex++) {
      // A level line such as "Level 0: x=2048,y=1536" yields level_0_axis_x=2048 and
      // level_0_axis_y=1536, the keys generateLightVersion reads back.
      String levelRawInfo = extractString(info, "Level " + levelIndex + ": ");

      if (levelRawInfo.length() == 0) {
        throw new MScopeException("Empty level information for level" + levelIndex +
          " in image " + fileName);
      }

      String[] axisRawInfo = levelRawInfo.split(",");

      if (axisRawInfo.length != 2) {
        throw new MScopeException("Missing level information for level" + levelIndex +
          " in image " + fileName + ", level info is " + levelRawInfo);
      }

      for (String s : axisRawInfo) {
        // A part without "=" leaves axisInfo with one element, so reading axisInfo[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] axisInfo = s.split("=");
        tempParameters.put(String.format(INFO_LEVEL_FORMAT, levelIndex, axisInfo[0]), axisInfo[1]);
      }
    }

    // Ensure all of StdOut stream was read from this process before continuing
    while (readBytes != -1) {
      readBytes = is.read(buffer);
    }
    return tempParameters;
    } finally {
      // The process is released on every path, including the parse exceptions above.
      IOUtil.releaseProcess(p);
    }
  }
  /**
   * Exports one level of the WSI image as tiles of the given size and quality into tempDir, and
   * returns the exporter's exit code.
   */
  private int generateIsyntaxTiles(String isyntaxExporterPath,
                                   File fileName,
                                   File tempDir,
                                   PixelDimension tileSize,
                                   float quality, int layer) throws IOException {
    StringBuilder command = new StringBuilder(isyntaxExporterPath);
    command.append(" export");
    command.append(" -i WSI");
    command.append(" -l ").append(layer);
    command.append(" -t ").append(tileSize.getWidth());
    command.append(" -q ").append(quality);
    command.append(" -f \"").append(fileName.getAbsolutePath()).append("\"");
    command.append(" -o \"").append(tempDir.getAbsolutePath()).append("\"");
    LOGGER.info("Command: " + command);

    // Both output streams are consumed to their end before the exit value is read.
    return IOUtil.discardOutputAndWaitFor(Runtime.getRuntime().exec(command.toString()));
  }

  /**
   * Returns the text after the token up to the next carriage return as an int, or -1 when the
   * token is absent or the text is not a number.
   */
  private int extractInt(
    String source,
    String tokenString) {
    int index = source.indexOf(tokenString);

    if (index < 0) {
      return -1;
    }

    source = source.substring(index + tokenString.length());

    // The value ends at '\r', so the exporter's lines are expected to end with a carriage return.
    index = source.indexOf('\r');

    String result = source.substring(0, index);

    return NumberUtil.toInteger(result, -1);
  }

  /**
   * Same extraction as extractInt, but a missing token throws MScopeException and the raw text,
   * possibly empty, is returned.
   */
  private String extractString(
    String source,
    String tokenString) throws MScopeException {
    int index = source.indexOf(tokenString);

    if (index < 0) {
      throw new MScopeException("Unable to find string " + tokenString);
    }

    source = source.substring(index + tokenString.length());

    index = source.indexOf('\r');

    String result = source.substring(0, index);

    return result;
  }
}
