/*
 * Serves the native Bacus tiles, each stored as one image file in the slide directory. The tiles
 * map turns a grid coordinate into the name of that tile's ini section, and the file name is that
 * name plus the layer's suffix. Tile bytes are read from disk only when a caller asks for them,
 * and are passed on unchanged.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.bacus;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class BacusVirtualLayer extends AbstractVirtualImageLayer {
  private final Map<TileCoordinate, String> tiles;
  private final File tileDirectory;
  private final String suffix;

  public BacusVirtualLayer(VirtualImageLayerId virtualImageLayerId, int layerWidth,
      int layerHeight, int tileWidth, int tileHeight, float overlapX, float overlapY,
      Map<TileCoordinate, String> tiles, File tileDirectory, String suffix)
      throws MScopeException, IOException {
    super(virtualImageLayerId, layerWidth, layerHeight, tileWidth, tileHeight, overlapX,
        overlapY);
    this.tiles = tiles;
    this.tileDirectory = tileDirectory;
    this.suffix = suffix;
  }

  @Override
  public void writeTileToStream(TileId tileId, OutputStream stream)
      throws MScopeException, IOException, TileIndexException {
    // Copies the tile file's raw bytes; for a missing tile this writes nothing.
    stream.write(getVirtualImageTile(tileId).getImageAsBytes());
  }

  @Override
  public String getDescription(boolean verbose) throws MScopeException, IOException {
    return "Bacus/CWS Layer";
  }

  @Override
  public String getManufacturer() throws MScopeException {
    return VirtualImageUtils.ImageType.BACUS.getManufacturer();
  }

  @Override
  public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException,
      TileIndexException {
    // A coordinate absent from the map yields a name beginning with "null" from string
    // concatenation; if no such file exists, the empty tile is returned.
    final File file =
        new File(tileDirectory, tiles.get(tileId.getTileCoordinate()) + suffix);
    // Grid holes and missing files give the shared empty tile rather than an exception.
    if (!file.exists())
      return NULL_TILE;
    return new AbstractVirtualImageTile() {
      @Override
      public byte[] getImageAsBytes() throws IOException, MScopeException {
        // The file is read on each call and is not cached.
        return FileUtil.getBytesFromFile(file);
      }

      @Override
      public int getTileWidth() {
        return BacusVirtualLayer.this.tileWidth;
      }

      @Override
      public int getTileHeight() {
        return BacusVirtualLayer.this.tileHeight;
      }
    };
  }

  /**
   * A single shared placeholder whose image bytes have length zero.
   */
  private static final VirtualImageTile NULL_TILE = new AbstractVirtualImageTile() {
    private final byte[] bytes = new byte[0];

    @Override
    public byte[] getImageAsBytes() throws IOException, MScopeException {
      return bytes;
    }
  };
}
