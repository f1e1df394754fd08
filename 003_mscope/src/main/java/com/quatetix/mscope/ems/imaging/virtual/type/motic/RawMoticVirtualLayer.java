/*
 * Represents one pyramid layer of a raw Motic slide. It stores the layer's relative scale and
 * sends tile reads to its owning RawMoticVirtualImageDelegate, using its own layer id as the
 * index. getVirtualImageTile wraps the returned bytes in a tile, and writeTileToStream writes that
 * tile's data, so both succeed only for tiles the delegate holds.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.RelMagIdxVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.io.OutputStream;

class RawMoticVirtualLayer extends AbstractVirtualImageLayer implements RelMagIdxVirtualImageLayer {
  private final RawMoticVirtualImageDelegate image;
  private final double relMagIdx;

  public RawMoticVirtualLayer(RawMoticVirtualImageDelegate image, VirtualImageLayerId virtualImageLayerId,
      double relMagIdx, int layerWidth, int layerHeight, int tileWidth, int tileHeight) throws MScopeException, IOException {
    super(virtualImageLayerId, layerWidth, layerHeight, tileWidth, tileHeight, 0, 0);
    this.image = image;
    this.relMagIdx = relMagIdx;
    format(layerWidth, layerHeight);
  }

  public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException, TileIndexException {
    // If the delegate has no such tile, TileIndexException is thrown before anything is written to
    // the stream.
    stream.write(getVirtualImageTile(tileId).getRawData());
  }

  public VirtualImageTile getVirtualImageTile(TileId tileId) throws TileIndexException {
    // The layer id doubles as the index into the delegate's layer list, so it must match the
    // position assigned in createLayers.
    final byte[] bytes = image.readTileData(getVirtualImageLayerId().getLayerId(), tileId.getXCoordinate(), tileId.getYCoordinate());
    // The bytes are captured when this method runs; a tile fetched after the delegate closes gets
    // the empty array.
    return new AbstractVirtualImageTile() {
      public byte[] getImageAsBytes() {
        return bytes;
      }
    };
  }

  /**
   * The layer size relative to the full image, for example 0.25 for a quarter-size layer;
   * MoticVirtualImage inverts it to get the scale factor.
   */
  public double getRelMagIdx() {
    return relMagIdx;
  }

  public String getDescription(boolean verbose) throws MScopeException, IOException {
    return "Motic Layer " + getVirtualImageLayerId();
  }

  public String getManufacturer() throws MScopeException {
    return VirtualImageUtils.ImageType.MOTIC.getManufacturer();
  }
}
