/*
 * Reads a raw Motic slide in a single MoticReader pass started by the constructor. XML info
 * callbacks fill the scan values and build the layer list, and the tile callback keeps only the
 * tile bytes whose scale string matches the last layer's formatted scale. The slide description
 * has to be handled before the tiles arrive, because until then topLayerScale is null and no tile
 * matches. Parse errors are logged and swallowed, so fields not reached stay at zero or empty.
 * readTileData serves just tile (0,0) of the last layer.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.RelMagIdxVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

class RawMoticVirtualImageDelegate implements MoticVirtualImageDelegate {
  private static final Logger LOGGER = Logger.getLogger(RawMoticVirtualImageDelegate.class);

  /**
   * US symbols force a dot as the decimal separator whatever the default locale is, so a scale of
   * 0.25 always formats as 0.250000 for comparison with tile scale strings.
   */
  private static final DecimalFormatSymbols decimalFormatSymbolsUS = new DecimalFormatSymbols(Locale.US);
  private static final DecimalFormat TILE_DIRECTORY_NAME_FORMAT =
      new DecimalFormat("0.000000", decimalFormatSymbolsUS);

  /**
   * A layer's position in this list equals the layer id given to it in createLayers, and getLayer
   * and readTileData depend on that.
   */
  private final List<RawMoticVirtualLayer> layers = new LinkedList<>();
  private int width;
  private int height;
  private int magnification;
  private double microns;
  /**
   * Null until createLayers runs, then it holds the formatted scale of the last layer.
   */
  private String topLayerScale;
  private byte[] topLayerTileData;

  RawMoticVirtualImageDelegate(File slideFile) throws IOException {
    MoticReader.read(slideFile, new InfoCallback(slideFile.getName()), new TileCallback());
  }

  public void close() {
    // Replaces the tile bytes with an empty array rather than null, so readTileData after close
    // returns zero bytes.
    topLayerTileData = new byte[0];
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getMagnification() {
    return magnification;
  }

  public double getMicrons() {
    return microns;
  }

  public int getLayerCount() {
    return layers.size();
  }

  /**
   * An index outside the list is reported as LevelIndexException instead of the raw list
   * exception.
   */
  public RelMagIdxVirtualImageLayer getLayer(int layerNumber) throws LevelIndexException {
    try {
      return layers.get(layerNumber);
    } catch (IndexOutOfBoundsException e) {
      throw new LevelIndexException(e);
    }
  }

  /**
   * Each layer size is the full size times its scale, rounded, so a 40000-pixel width at scale
   * 0.03125 gives 1250. All layers share the slide's tile size.
   */
  private void createLayers(MoticXmlReader.SlideDescriptionFileContent slideDescriptionFileContent)
      throws MScopeException, IOException, ParseException {
    width = slideDescriptionFileContent.imageWidth;
    height = slideDescriptionFileContent.imageHeight;
    for (int l = 0; l < slideDescriptionFileContent.layerScales.length; l++) {
      double scale = slideDescriptionFileContent.layerScales[l];
      int layerWidth = (int)Math.round(scale * width);
      int layerHeight = (int)Math.round(scale * height);
      layers.add(new RawMoticVirtualLayer(this, VirtualImageLayerId.createForLayer(l), scale, layerWidth,
          layerHeight, slideDescriptionFileContent.tileWidth, slideDescriptionFileContent.tileHeight));
      // DecimalFormat is not thread-safe and this formatter is static and shared by all instances,
      // so access is serialized.
      synchronized (TILE_DIRECTORY_NAME_FORMAT) {
        // Overwritten on each pass, so it ends as the last layer's scale.
        topLayerScale = TILE_DIRECTORY_NAME_FORMAT.format(scale);
      }
    }
  }

  byte[] readTileData(int layer, int x, int y) throws TileIndexException {
    // Only the last layer's (0,0) tile is held in memory; any other layer or coordinate throws
    // TileIndexException. The result is null if no matching tile arrived.
    if (layer == layers.size() - 1 && x == 0 && y == 0) { //TODO is this really correct?
      return topLayerTileData;
    } else {
      throw new TileIndexException();
    }
  }

  private class InfoCallback extends MoticReader.XmlInfoCallback {
    private InfoCallback(String fileName) {
      super(fileName);
    }

    /**
     * PROPERTY sets the scan values and SLIDE_DESCRIPTION builds the layers; any other type is
     * ignored. Exceptions are logged, not thrown, so the constructor still completes.
     */
    public void handleInfoFile(MoticReader.InfoFile fileType, Document xmlDocument) {
      try {
        switch (fileType) {
          case PROPERTY: {
            MoticXmlReader.PropertyFileContent propertyContent =
                MoticXmlReader.parsePropertyFile(xmlDocument);
            magnification = propertyContent.magnification;
            microns = propertyContent.microns;
          }
          break;
          case SLIDE_DESCRIPTION: {
            MoticXmlReader.SlideDescriptionFileContent descriptionContent =
                MoticXmlReader.parseSlideDescriptionFile(xmlDocument);
            createLayers(descriptionContent);
          }
          break;
        }
      } catch (Exception e) {
        LOGGER.warn("Error while parsing Motic file", e);
      }
    }
  }

  private class TileCallback implements MoticReader.TileCallback {
    @Override
    public void handleTile(String relMagIdx, int x, int y, byte[] tileData) {
      // Compares formatted strings, not numbers. A later matching tile replaces an earlier one.
      if (relMagIdx.equals(topLayerScale)) {
        topLayerTileData = tileData;
      }
    }
  }
}
