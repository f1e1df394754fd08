/*
 * Presents one decoded sub image, such as a macro or label picture, as a one-layer pyramidal
 * virtual image. The constructor rejects a null image and the NONE type. It then builds a single
 * layer whose only tile covers the whole image and encodes it to JPEG on each request, and sizes
 * the image from that layer. Layer lookups accept only image 0, layer 0.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.jpeg.JPEGUtils;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Single-layer virtual image wrapping an iSyntax sub image.
 */
class IsyntaxSubVirtualImage extends AbstractPyramidalVirtualImage {
    /**
     * The single layer, returned only for image 0, layer 0.
     */
    private final VirtualImageLayer theLayer;
    private final SubImageType subImageType;

    /**
     * Gets the manufacturer.
     *
     * @return the manufacturer
     */
    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.PHILIPS_ISYNTAX.getManufacturer();
    }

    /**
     * Constructor
     *
     * @param bufferedImage
     * @param subImageType
     * @throws MScopeException
     */
    public IsyntaxSubVirtualImage(final BufferedImage bufferedImage, final SubImageType subImageType) throws IOException, MScopeException {
        // Both checks run before any field is set, so a rejected call never yields a half-built
        // object.
        if (bufferedImage == null)
            throw new MScopeException("Could not read " + subImageType + " image because the bufferedImage is null");
        if (subImageType == SubImageType.NONE)
            throw new MScopeException("Unsupported SubImageType: " + subImageType);

        this.subImageType = subImageType;

        // Held in final locals so the anonymous layer and tile classes can use them.
        final int subImageWidth = bufferedImage.getWidth();
        final int subImageHeight = bufferedImage.getHeight();

        // make a layer:
        theLayer = new AbstractVirtualImageLayer(
                VirtualImageLayerId.createPlain(),
                subImageWidth,
                subImageHeight,
                subImageWidth,
                subImageHeight,
                0, 0) {
            // The tile id is passed on but ignored by getVirtualImageTile, so the full image is
            // written for any id.
            public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException {
                stream.write(getVirtualImageTile(tileId).getImageAsBytes());
            }

            public String getDescription(boolean verbose) {
                return "iSyntax " + subImageType + " Image Layer";
            }

            public String getManufacturer() {
                return VirtualImageUtils.ImageType.PHILIPS_ISYNTAX.getManufacturer();
            }

            // Tile size equals image size, so an 800 × 300 image is one 800 × 300 tile, and every
            // tile id returns that same tile.
            public VirtualImageTile getVirtualImageTile(TileId tileId) {
                return new AbstractVirtualImageTile() {
                    public int getTileWidth() {
                        return subImageWidth;
                    }

                    public int getTileHeight() {
                        return subImageHeight;
                    }

                    // Encodes the buffered image afresh on each call; the anonymous class keeps a
                    // reference to the image for as long as the tile exists.
                    public byte[] getImageAsBytes() throws IOException {
                        return JPEGUtils.convertBufferedImageToByteArray(bufferedImage);
                    }
                };
            }
        };
        // Any exception type, runtime ones included, is caught, so construction always finishes
        // once the layer exists.
        try {
            format(theLayer.getWidth(), theLayer.getHeight());
        } catch (Exception e) {
            // formatting failures are ignored
        }
    }

    /**
     * Reports JPEG because every tile is produced by JPEG encoding.
     */
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.JPEG.getFormat();
    }

    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "iSyntax " + subImageType + " Image";
    }

    /**
     * Always one layer; imageNumber is not checked.
     */
    public int getLayerCount(int imageNumber) {
        return 1;
    }

    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId)
            throws IOException, LevelIndexException {
        // Both the image id and the layer id must be zero; anything else throws
        // LevelIndexException.
        if (virtualImageLayerId.getImageId() != 0 || virtualImageLayerId.getLayerId() != 0) {
            throw new LevelIndexException("Invalid layer number: " + virtualImageLayerId);
        }
        return theLayer;
    }
}
