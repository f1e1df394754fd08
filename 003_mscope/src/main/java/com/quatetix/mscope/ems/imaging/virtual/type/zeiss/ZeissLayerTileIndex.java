package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/** Tile index information for one layer. */
class ZeissLayerTileIndex
{
  /** Class logger instance. */
  private static final Logger LOGGER = 
    Logger.getLogger(ZeissLayerTileIndex.class);

  /** The tile count. */
  private int tileCount;
  
  /** The file numbers. */
  // TODO Refactor numbers/offsets/data sizes into a tile information object.
  private int[] fileNumbers;
  
  /** The file offsets. */
  private long[] fileOffsets;
  
  /** The data sizes. */
  private long[] dataSizes;
  
  /** The tiles west most tile x coordinate. */
  private int xMin = -1;
  
  /** The tiles east most tile x coordinate. */
  private int xMax = -1;

  /** The tiles north most tile y coordinate. */
  private int yMin = -1;
  
  /** The tiles south most tile y coordinate. */
  private int yMax = -1;
  
  /** The layer information object. */
  private ZeissLayerInfo layerInfo;
  
  /**
   * Constructor: allocates the arrays for the offsets and sizes of all tiles
   * of the layer.
   * 
   * @param layerInfo the layer information.
   */
  ZeissLayerTileIndex(final ZeissLayerInfo layerInfo)
  {
    this.layerInfo = layerInfo;
    // Each array holds one entry per grid tile plus one more: a 4x3 grid gives 13 entries. Every
    // bounds check below compares against this length.
    this.tileCount = layerInfo.getXTileCount()*layerInfo.getYTileCount()+1;
    
    // New arrays start at zero, so a slot that addTile never writes has size 0, and hasTile
    // reports it absent.
    this.fileNumbers = new int[tileCount];
    this.fileOffsets = new long[tileCount];
    this.dataSizes = new long[tileCount];
  }
  
  // SUPPRESS CHECKSTYLE JavadocMethod

  /**
   * Checks for tile for a requested index.  This does <B>NOT</B> check for out 
   * of bounds errors.
   * 
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return true, if has tile
   */
  protected boolean hasTile(final int x, final int y) 
  {
    try
    {
      // A zero stored size and an out-of-range coordinate, which throws, both count as no tile.
      return getTileDataSize(x, y) > 0;
    }
    catch (Exception e)
    {
      // Do nothing.
    }
    // Check for an issue with the requested index.
    return false;
  }
  
  /**
   * Gets the tile index.
   * 
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return the tile index
   */
  private int getTileIndex(final int x, final int y)
  {
    // Row-major order: with 4 tiles per row, (1, 2) maps to 9. x is not checked against the row
    // width, so (4, 0) lands on the same slot as (0, 1).
    return y*layerInfo.getXTileCount()+x;
  }
  
  /**
   * Gets the tile file number.
   * 
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return the tile file number
   */
  protected int getTileFileNumber(final int x, final int y)
  {
    int index = getTileIndex(x, y);
    // Only the flattened index is checked, not x and y one by one.
    if (index < 0 || index >= fileNumbers.length)
    {
      throw new IllegalArgumentException("Tile index " + x + "x" + y + 
        " is out of bounds");
    }
    return fileNumbers[getTileIndex(x, y)];
  }
  
  /**
   * Gets the tile file offset.
   * 
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return the tile file offset
   */
  protected long getTileFileOffset(final int x, final int y)
  {
    int index = getTileIndex(x, y);
    if (index < 0 || index >= fileOffsets.length)
    {
      throw new IllegalArgumentException("Tile index " + x + "x" + y + 
        " is out of bounds");
    }
    return fileOffsets[getTileIndex(x, y)];
  }
  
  /**
   * Gets the tile data size.
   * 
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return the tile data size
   */
  protected long getTileDataSize(final int x, final int y)
  {
    int index = getTileIndex(x, y);
    if (index < 0 || index >= dataSizes.length)
    {
      throw new IllegalArgumentException("Tile index " + x + "x" + y + 
        " is out of bounds");
    }
    return dataSizes[index];
  }
  
  /**
   * Gets the tile position. Always returns (-1, -1).
   * 
   * @param x the tiles x coordinate.
   * @param y the tiles y coordinate.
   * @return the tile position
   */
  protected Point getTilePosition(final int x, final int y)
  {
    return new Point(-1, -1);
  }
  
  /**
   * Gets the tiles x min.
   * 
   * @return the tiles x min
   */
  public int getXMin() {
    return xMin;
  }

  /**
   * Gets the tiles x max.
   * 
   * @return the tiles x max
   */
  public int getXMax() {
    return xMax;
  }

  /**
   * Gets the tiles y min.
   * 
   * @return the tiles y min
   */
  public int getYMin() {
    return yMin;
  }

  /**
   * Gets the tiles y max.
   * 
   * @return the tiles y max
   */
  public int getYMax() {
    return yMax;
  }
  
  /**
   * Gets the frame.
   * 
   * @return the frame
   */
  public Rectangle getFrame() 
  {
    return new Rectangle(xMin, yMin, xMax-xMin, yMax-yMin);
  }
  // SUPPRESS CHECKSTYLE JavadocMethod
  
  /**
   * This is simply adding an entry to the arrays and updates the list of loaded
   * images accordingly. Some magic is required to update the position lists.
   * 
   * <P>The Concat image stores a physical tile for every Nth virtual tile. The
   * number of virtual tiles stored  for every phyusical one depends n the
   * "concat factor". 
   * 
   * <P>To reconstruct the correct Virtual image, it's necessary to find the
   * tiles for every virtual position. This is done by finding the closest
   * tile to that position.
   * 
   * <P>Using the procedure below we get the indexes of absolute tile X and Y
   * positions that can be used to lookup the previous absolute index tiles.
   * 
   * <P>The functionality requires the bottom layer to be at index 0.
   * 
   * @param tileIndex the index of the tile into the index.
   * @param fileNumber the file containing the tiles data.
   * @param fileOffset the offset into the file on the disk.
   * @param dataSize the size of the data on ths disk.
   *
   */
  private void addTile(final int tileIndex, final int fileNumber, 
    final long fileOffset, final long dataSize)
  {
    // SUPPRESS CHECKSTYLE MagicNumber
    // Using the procedure below with absolute tile X and Y and
    // it's purpose is described in documenation above.
    int x = (int) (
      ((tileIndex % layerInfo.getBottomXTileCount())/
       (Math.pow(2.0, layerInfo.getConcatFactor()))));
    // The absolute index is split using the bottom layer's row width, then divided by
    // 2^concatFactor and truncated. With a bottom row of 8, factor 1 and index 13, x = 5/2 = 2 and
    // y = 1/2 = 0.
    int y = (int) (((tileIndex/layerInfo.getBottomXTileCount())/
       (Math.pow(2.0, layerInfo.getConcatFactor()))));
    // SUPPRESS CHECKSTYLE MagicNumber

    // Absolute x and y assumes we have a mostly cohesive image, but there may
    // be holes as not all locations have an image
    
    // We need to check to prevent an overflow
    int sparseTileIndex = getTileIndex(x,y);
    // Positions outside the arrays are logged and dropped, and the frame bounds ignore them.
    if (sparseTileIndex < 0 || sparseTileIndex >= tileCount)
    {
      LOGGER.warn("Tile index " + tileIndex + " too large");
    }
    else
    {
      // Tiles already at the given indices are overwritten.

      // Update list of all loaded tiles
      fileNumbers[sparseTileIndex] = fileNumber;
      fileOffsets[sparseTileIndex] = fileOffset;
      dataSizes[sparseTileIndex] = dataSize;

      // Update Frame
      if (x < xMin || xMin == -1) {
        // -1 means no tile accepted yet. The first accepted tile sets each bound, and later tiles
        // only widen the range.
        xMin = x;
      }
      if (x > xMax || xMax == -1) {
        xMax = x;
      }
      if (y < yMin || yMin == -1) {
        yMin = y;
      }
      if (y > yMax || yMax == -1) {
        yMax = y;
      }
    }
  }

  /**
   * Read the virtual images tile index.
   * 
   * @param indexFile the index file
   * @param firstPageOffset initial file address for index; the index may
   * consist of several pages that are chained together.
   * @throws IOException Signals that an I/O exception has occurred.
   */
  protected void read(final ExclusiveRandomAccessFile indexFile, 
    final long firstPageOffset) throws IOException
  {
    // Get to work on the index for this image
    long nextpage = firstPageOffset;

    try
    {
      // The lock spans the whole page chain because every read depends on the file position set by
      // the seek before it.
      indexFile.getLock().lock();
      Set<Long> visitedPages = new HashSet<Long>();
      do
      {
        // A page offset seen before ends the loop, so a chain that points back into itself stops
        // instead of looping forever.
        if (!visitedPages.add(Long.valueOf(nextpage)))
        {
          LOGGER.warn("Index page " + nextpage + " already read");
          break;
        }
        // Get number of tiles and next index page.
        indexFile.seek(nextpage);
        // A page starts with its entry count and the next page offset. Four unsigned ints follow
        // for each entry: index, offset, size and file number.
        int tilesToRead = VirtualImageUtils.readRInt(indexFile);
        
        // A next page offset of 0 ends the chain at the loop condition.
        nextpage = VirtualImageUtils.readRInt(indexFile);
        
        // Run through tile indices
        for (int tile = 0; tile < tilesToRead; tile++) 
        {
          // The tile index is an unsigned int in the index.
          long tileIndex =  VirtualImageUtils.readRUnsignedInt(indexFile);
          // Retrieve offset and size of tile
          long tileOffset = VirtualImageUtils.readRUnsignedInt(indexFile);
          long dataSize = VirtualImageUtils.readRUnsignedInt(indexFile);
  
          // Index of the data file in which the tile is stored.
          long fileNumber = VirtualImageUtils.readRUnsignedInt(indexFile);
          // All four values are read before this check, so a skipped entry still leaves the file
          // position at the next entry.
          if (tileIndex > Integer.MAX_VALUE)
          {
            LOGGER.debug("Invalid tileIndex " + tileIndex + "!");
            continue;
          }
          
          // adding tile to mscope lists 
          addTile((int) tileIndex, (int) fileNumber, tileOffset, dataSize);
        }
      }while (nextpage != 0L); // Check for subsequent index pages  
    }
    finally
    {
      indexFile.getLock().unlock();
    }
  }
}
