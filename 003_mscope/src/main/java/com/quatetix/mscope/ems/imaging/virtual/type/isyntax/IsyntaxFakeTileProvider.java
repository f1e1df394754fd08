/*
 * Produces JPEG bytes for a tile when no real data is available, and ignores the tile id. When
 * built with an image, every request returns that image encoded to JPEG. Otherwise each request
 * draws a 512-pixel white square and centres a placeholder picture from the resources on it. If
 * the picture cannot be found or read, the result is plain white.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.ems.imaging.virtual.util.jpeg.JPEGUtils;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Used to provide a white fake tile if something fails
 */
public class IsyntaxFakeTileProvider implements TileImageDataProvider {
    private static final Logger LOGGER = Logger.getLogger(IsyntaxFakeTileProvider.class);

    public static final int FAKE_TILE_SIZE = 512;

    /**
     * Shared by all instances and filled once in the static block; applied to every graphics
     * context this class creates.
     */
    private static final Map<RenderingHints.Key, Object> RENDERING_HINTS = new HashMap<RenderingHints.Key, Object>();

    static {
        RENDERING_HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        RENDERING_HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        RENDERING_HINTS.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }

    /**
     * Null selects the drawn white placeholder path in getImageData.
     */
    private final BufferedImage macroImage;

    public IsyntaxFakeTileProvider() {
        macroImage = null;
    }

    public IsyntaxFakeTileProvider(BufferedImage bufferedImage) {
        macroImage = bufferedImage;
    }

    @Override
    public byte[] getImageData(TileId tileId) throws IOException {
        if (null != macroImage) {
            // Re-encodes the same image on every call, so every tile id gets identical bytes.
            return JPEGUtils.convertBufferedImageToByteArray(macroImage);
        } else {
            BufferedImage image = new BufferedImage(FAKE_TILE_SIZE, FAKE_TILE_SIZE, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            g2d.setRenderingHints(RENDERING_HINTS);
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, FAKE_TILE_SIZE, FAKE_TILE_SIZE);


            try {
                URL resource = ResourceLoader.getResource("images/no-image_200x200.png");
                if (null == resource) {
                    LOGGER.error("Can't find 'images/no-image_200x200.png'");
                    // A missing resource leaves the plain white canvas.
                } else {
                    BufferedImage noSlideImage = ImageIO.read(resource);
                    Graphics2D tempG2d = noSlideImage.createGraphics();
                    tempG2d.setRenderingHints(RENDERING_HINTS);
                    tempG2d.drawImage(noSlideImage, 0, 0, null);
                    tempG2d.dispose();

                    // Centres the picture: a 200 × 200 image lands at (512-200)/2 = 156 on both
                    // axes, and an image wider than 512 gets a negative offset and is clipped on
                    // both sides.
                    int xCenterPosition = (FAKE_TILE_SIZE - noSlideImage.getWidth()) / 2;
                    int yCenterPosition = (FAKE_TILE_SIZE - noSlideImage.getHeight()) / 2;

                    g2d.drawImage(noSlideImage, xCenterPosition, yCenterPosition, null);
                }
            } catch (IOException e) {
                // A read failure is only logged, and the tile stays plain white.
                LOGGER.warn(e);
            }

            // Disposed here on every path, a missing resource and a read failure included.
            g2d.dispose();
            // A new image is drawn and encoded on each call; nothing is cached.
            return JPEGUtils.convertBufferedImageToByteArray(image);
        }
    }
}
