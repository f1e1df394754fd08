package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

/** A layer of a ZeissImage. */
public class ZeissOriginalLayer extends AbstractZeissLayer
{
 /** Offset to find index pointer location in Zeiss file. */   
  protected static final int ZEISS_LAYER_INDEX_OFFSET = 0x25;

  /** The zeiss meta data. */
  protected ZeissIniInfo zeissInfo;

  /** The zeiss layer information. */
  protected ZeissLayerInfo layerInfo;

  /** The layer index. */
  protected ZeissLayerTileIndex index;
  
  /** Zeiss image supports a null tile representation for tiles without
   * data. */
  protected ZeissTile nullTile;

  /**
   * Constructor sets most common fields.
   *
   * @param layerNumber the layer number.
   * @param zeissInfo the zeiss info required to work out some of the paths.
   * @throws MScopeException if something goes wrong.
   * @throws java.io.IOException Signals that an I/O exception has occurred.
   */
  public ZeissOriginalLayer(final int layerNumber, final ZeissIniInfo zeissInfo)
    throws MScopeException, IOException
  {
    this.zeissInfo = zeissInfo;
    this.layerInfo = zeissInfo.getLayerInfo(layerNumber);
    // A tile index for every layer.
    this.index = new ZeissLayerTileIndex(layerInfo);
    // Reading the index needs only layerInfo and the index file, so it can come before the format
    // and tile sizes are set.
    this.index.read(zeissInfo.getIndexFile(), getIndexOffset());
    this.setVirtualImageLayerId(
      VirtualImageLayerId.createForLayer(layerNumber));
    this.format(layerInfo.getWidth(), layerInfo.getHeight());
    this.setTileWidth(layerInfo.getTileWidth());
    this.setTileHeight(layerInfo.getTileHeight());
    // The overlap is stored as the tile offset. getTileAbsoluteLocation steps grid tiles by tile
    // size minus this amount.
    this.setTileOffsetX(layerInfo.getTileOverlapX());
    this.setTileOffsetY(layerInfo.getTileOverlapY());
    // Average of the x and y resolution.
    this.setMicronsPerPixel((layerInfo.getMicrometersPerPixelX() +
      layerInfo.getMicrometersPerPixelY()) / 2.0);
    this.setApparentMagnification(layerInfo.getMagnification());
  }

  /**
   * Has tile.
   *
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return true, if the layer has a tile for the given coordinates.
   */
  protected boolean hasTile(final int x, final int y)
  {
    return this.index.hasTile(x, y);
  }

  /**
   * Given tile coordinates, work out the index into the index file.
   *
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return int the index into the index file.
   */
  protected int getTileIndex(final int x, final int y)
  {
    return y*layerInfo.getXTileCount() + x;
  }

  /**
   * Get the manufacturer id of the pyramid image format.
   *
   * @return the virtual image manufacturer.
   * @throws MScopeException if an error occurs.
   */
  @Override
  public String getManufacturer() throws MScopeException
  {
    return VirtualImageUtils.ImageType.ZEISS.getManufacturer();
  }

  /**
   * Get tile from the virtual image.
   *
   * @param tileId tile id of tile to get.
   * @return the tile that was found, or the null tile if there is no data.
   * @throws TileIndexException if the tile coordinates are out of range.
   */
  @Override
  public ZeissTile getVirtualImageTile(final TileId tileId)
    throws TileIndexException
  {
    // Check for index being in bounds.
    if ((tileId.getXCoordinate() < 0) ||
        (tileId.getXCoordinate() >= layerInfo.getXTileCount()) ||
        (tileId.getYCoordinate() < 0) ||
        (tileId.getYCoordinate() >= layerInfo.getYTileCount()))
    {
      // The range is checked against the layer's own tile counts because the index lookups check
      // only the flattened index.
      throw new TileIndexException("Invalid tile index " +
                                    tileId.getXCoordinate() +
                                    "x" + tileId.getYCoordinate());
    }
    // Absent or zero-sized entries get the shared null tile instead of an image tile.
    if (hasTile(tileId.getXCoordinate(), tileId.getYCoordinate()))
    {
      return new ZeissImageTile(zeissInfo.getDataFile(
          index.getTileFileNumber(tileId.getXCoordinate(),
                                  tileId.getYCoordinate())),
          index.getTileFileOffset(tileId.getXCoordinate(),
                                  tileId.getYCoordinate()),
          index.getTileDataSize(tileId.getXCoordinate(),
                                tileId.getYCoordinate()),
          this.getTileAbsoluteLocation(tileId.getXCoordinate(),
                                       tileId.getYCoordinate()));
    }
    else
    {
      return this.getNullTile();
    }
  }

  /**
   * Get the length of the tile data.
   *
   * @param tileId tile id of the tile.
   * @return the data length of the tile.
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws MScopeException if an error occurs.
   */
  public int getTileDataLength(final TileId tileId)
    throws IOException, MScopeException
  {
    // Check whether the tile has data.
    if (this.index.hasTile(tileId.getXCoordinate(), tileId.getYCoordinate()))
    {
      // The size comes from an unsigned 32-bit field, and the cast keeps its low 32 bits.
      return (int) this.index.getTileDataSize(
          tileId.getXCoordinate(), tileId.getYCoordinate());
    }
    else
    {
      // A missing tile reports length 0, the length of the null tile's empty byte array.
      return this.getNullTile().getImageAsBytes().length;
    }
  }

  /**
   * Get the tile absolute location.
   *
   * @param l the tile coordinates.
   * @return the tile absolute location as a point
   */
  public Point getTileAbsoluteLocation(final Point l)
  {
    return getTileAbsoluteLocation(l.x, l.y);
  }
  
  /**
   * Get the tile absolute location.
   *
   * @param x the x location.
   * @param y the y location.
   * @return the tile absolute location as a point
   */
  private Point getTileAbsoluteLocation(final int x, final int y)
  {
    /* Each camera image is divided into several tiles. We work with one
     * camera tile at a time instead of referencing the position in an
     * underlying plain tile array. */
    int ctx = x / zeissInfo.getCameraImageDivisionsPerSide();
    // With 4 divisions per side, tile (9, 6) is tile (1, 2) within camera image (2, 1).
    int cty = y / zeissInfo.getCameraImageDivisionsPerSide();
    // Start upper left of camera image,
    int ctsx = x % zeissInfo.getCameraImageDivisionsPerSide();
    int ctsy = y % zeissInfo.getCameraImageDivisionsPerSide();
    
    Point result;
    
    // In case of ConcatFactor=0, TilePositionMap is used to calculate
    // the tile's position.
    if (layerInfo.getConcatFactor() == 0 &&
      zeissInfo.hasTilePositionMapEntry(ctx, cty))
    {
      // The new Point copies the map entry, so the shifts below change only the copy.
      result = new Point(zeissInfo.getTilePositionMapEntry(ctx, cty));
      // Now add the tile position within the image. Don't forget we already
      // were on a camera image offset, so multiplense that with the tile size.
      
      // Pow(2, layer id) is the magnification by which the basic tile has to be
      // divided to get into the current layer.
      int factor = (int) Math.round(Math.pow(2, this.virtualImageLayerId.getLayerId()));
      // Integer division, so layer 2 gives factor 4 and a map position of (4000, 800) becomes
      // (1000, 200).
      result.x /= factor;
      result.y /= factor;
      
      // The offset within the camera image uses the full tile size, with no overlap subtracted.
      result.x += ctsx*tileWidth;
      result.y += ctsy*tileHeight;
    }
    else
    {
      // With 256-pixel-wide tiles and an overlap of 16, tile x = 3 starts at 3 * 240 = 720.
      result = new Point((int) (x * (tileWidth - getTileOffsetX())),
                         (int) (y * (tileHeight - getTileOffsetY()))); 
    }

    return result;
  }
  
  /**
   * Get the <code>ZeissTile</code> that represents the case of tiles that are 
   * null.
   *
   * @return The null tile format.
   */
  protected ZeissTile getNullTile()
  {
    // Created on first use, then returned for every empty tile of this layer.
    if (this.nullTile == null)
    {
      this.nullTile = new ZeissNullTile();
    }
    return this.nullTile;
  }

  /**
   * The Layers start page is stored in the index at the address described by
   * <code>ZEISS_LAYER_INDEX_OFFSET</code>. At this address there is another
   * pointer to a table of page addresses for every layer. This gives the page
   * for the current layer, and the second value on that page is the offset
   * of the layer's tile index.
   *
   * @return offset for the layers index in the index file.
   * @throws IOException Signals that an I/O exception has occurred.
   */
  private long getIndexOffset()
    throws IOException
  {
    ExclusiveRandomAccessFile indexFile = zeissInfo.getIndexFile();
    long result;
    try
    {
      indexFile.getLock().lock();
      // Three hops: a fixed pointer to the layer table, this layer's entry in that table, then the
      // second value on that layer's page.
      indexFile.seek(ZEISS_LAYER_INDEX_OFFSET);
      long offset = VirtualImageUtils.readRUnsignedInt(indexFile);

      indexFile.seek(offset);
      // One entry is skipped per lower layer number, so layer 2 reads the third table entry.
      for (int l = 0; l < layerInfo.getLayerNumber(); l++)
      {
        VirtualImageUtils.readRUnsignedInt(indexFile);
      }
      offset = VirtualImageUtils.readRUnsignedInt(indexFile);

      indexFile.seek(offset);
      // Skip the first value on the page.
      VirtualImageUtils.readRUnsignedInt(indexFile);
      // This is the offset of the tile index.
      result = VirtualImageUtils.readRUnsignedInt(indexFile);
    }
    finally
    {
      // The lock is released even when a read fails.
      indexFile.getLock().unlock();
    }
    return result;
  }

  /**
   * Gets the layers index.
   *
   * @return the layers index.
   */
  protected ZeissLayerTileIndex getIndex()
  {
    return index;
  }

  /**
   * Get the optimal layer background color as a <code>Color</code>.
   *
   * @return The background color.
   */
  @Override
  public Color getBackgroundColour()
  {
    return layerInfo.getFillColor();
  }

  /**
   * Get a description of the pyramid image format layer.
   *
   * @param verbose true, if the description is long, false otherwise.
   * @return the zeiss image information string.
   */
  @Override
  public String getDescription(final boolean verbose)
  {
    return "Layer " + virtualImageLayerId.getLayerId() + ", size: " + width +
           "x" + height + ", tiles: " + layerInfo.getXTileCount() + "x" +
           layerInfo.getYTileCount() + " (" + layerInfo.getTileWidth() + "x" +
           layerInfo.getTileHeight() + "), Offset X: " +
           layerInfo.getTileOverlapX() + ", Offset Y: " +
           layerInfo.getTileOverlapY() + ", MPP: " + getMicronsPerPixel();
  }
  
  /** {@inheritDoc} */
  @Override
  public int getMaxEastDisplacement()
  {
    return isLayerWithDisplacements() ?
        this.zeissInfo.getMaximumDisplacementEast() :
          0;
  }
  
  /** {@inheritDoc} */
  @Override
  public int getMaxNorthDisplacement()
  {
    return isLayerWithDisplacements() ?
        this.zeissInfo.getMaximumDisplacementNorth() :
          0;
  }
  
  /** {@inheritDoc} */
  @Override
  public int getMaxSouthDisplacement()
  {
    return isLayerWithDisplacements() ?
        this.zeissInfo.getMaximumDisplacementSouth() :
          0;
  }
  
  /** {@inheritDoc} */
  @Override
  public int getMaxWestDisplacement()
  {
    return isLayerWithDisplacements() ?
        this.zeissInfo.getMaximumDisplacementWest() :
          0;
  }

  /**
   * Is this an image layer that might contain data with some displacements.
   * 
   * @return true, if conditions are met, false otherwise.
   */
  private boolean isLayerWithDisplacements()
  {
    // Only the first three layers carry displacements.
    return this.getLayerNumber() <= 2;
  }

  /**{@inheritDoc} */
  @Override
  public boolean isNativeLayer()
  {
    return true;
  }
}
