/*
 * Exposes one image file, the Bacus macro image, as a virtual image with a single layer made of a
 * single tile that covers the whole picture. The file is decoded once in the constructor, only to
 * learn its width and height. Each request for tile bytes later re-reads the file and returns its
 * raw contents without decoding. Only image 0, layer 0 exists, and any other layer id is rejected.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.bacus;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class SubVirtualImage extends AbstractPyramidalVirtualImage {
  private VirtualImageLayer theLayer;

  @Override
  public String getManufacturer() throws MScopeException {
    return VirtualImageUtils.ImageType.BACUS.getManufacturer();
  }

  public SubVirtualImage(final File file) throws IOException, MScopeException {
    // ImageIO returns null when no installed reader recognises the file, which is turned into an
    // MScopeException.
    BufferedImage macro = ImageIO.read(file);
    if (macro == null)
      throw new MScopeException("Could not read macro image " + file);
    final int macroWidth = macro.getWidth();
    final int macroHeight = macro.getHeight();
    // The tile size equals the image size and the overlap is zero, so every tile id resolves to
    // the same whole-image tile.
    this.theLayer =
        new AbstractVirtualImageLayer(VirtualImageLayerId.createPlain(), macroWidth,
            macroHeight, macroWidth, macroHeight, 0, 0) {
          @Override
          public void writeTileToStream(TileId tileId, OutputStream stream)
              throws MScopeException, IOException, TileIndexException {
            stream.write(getVirtualImageTile(tileId).getImageAsBytes());
          }

          @Override
          public String getDescription(boolean verbose) throws MScopeException,
              IOException {
            return "Bacus/CWS Macro Image Layer";
          }

          @Override
          public String getManufacturer() throws MScopeException {
            return VirtualImageUtils.ImageType.BACUS.getManufacturer();
          }

          @Override
          public VirtualImageTile getVirtualImageTile(TileId tileId)
              throws MScopeException, TileIndexException {
            // The tile id is not consulted, so any id returns the full file.
            return new AbstractVirtualImageTile() {
              @Override
              public int getTileWidth() {
                return macroWidth;
              }

              @Override
              public int getTileHeight() {
                return macroHeight;
              }

              @Override
              public byte[] getImageAsBytes() throws IOException, MScopeException {
                return FileUtil.getBytesFromFile(file);
              }
            };
          }
        };
    try {
      // Any exception from format is swallowed, so the constructor still succeeds if formatting
      // fails.
      format(theLayer.getWidth(), theLayer.getHeight());
    } catch (Exception e) { // formatting failures are ignored
    }
  }

  @Override
  public String getFormat() throws MScopeException {
    // JPEG is reported regardless of the file's actual encoding.
    return VirtualImageUtils.ImageType.JPEG.getFormat();
  }

  @Override
  public String getDescription(boolean verbose) throws MScopeException, IOException {
    return "Bacus/CWS Macro Image";
  }

  @Override
  public int getLayerCount(int imageNumber) {
    return 1;
  }

  @Override
  public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
      throws IOException, LevelIndexException {

    if (virtualImageLayerId.getImageId() == 0 && virtualImageLayerId.getLayerId() == 0)
      return theLayer;

    throw new LevelIndexException("Invalid layer number: " + virtualImageLayerId);
  }
}
