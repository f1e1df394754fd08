/*
 * Builds a one-image, one-layer bright-field slide from DTOs. It wraps the slide's bottom layer as
 * a VirtualLayer and hands it to PainterUtil.paint along with a TileProvider that serves
 * solid-colour tiles. The tests check which tile fills which output pixel, and that the slide's
 * white background shows where a tile is unavailable. A last test checks that
 * PainterUtil.multiplyChannels applied to white yields the channel colour.
 */
package com.quatetix.mscope.imaging.painting.painter;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.client.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalImageDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalSlideDto;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.util.ImageSelectionFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Paints a two-tile bright-field layer (512x256, tiles of 256x256) into a BufferedImage.
 */
public class PainterUtilTest {

    /**
     * Indexed by a tile's x coordinate, so only x = 0 and x = 1 can be painted.
     */
    private static final Color[] TILE_COLOURS = {Color.RED, Color.BLUE};

    /**
     * Builds a client PhysicalSlideImpl whose slide DTO carries Color.WHITE as its background RGB
     * and one HR_BRIGHT_FIELD image holding the single layer.
     */
    private static PhysicalSlideImpl slide() {
        PhysicalLayerDto layer = new PhysicalLayerDto(0, 512, 256, 256, 256, 0, 0, 2, 1, 40, 1, 0.25,
                0, 0, 0, 0, false, 0, Collections.singletonList(0), true);
        PhysicalImageDto image = new PhysicalImageDto(0, ImageType.HR_BRIGHT_FIELD.ordinal(), "image", 40, 1, 0.25,
                512, 256, 0, 0, 0xFFFFFF, 0, Arrays.asList(layer));
        return new PhysicalSlideImpl(new PhysicalSlideDto(0, 0, 40, 0.25, 512, 256, true, Color.WHITE.getRGB(),
                Arrays.asList(image)));
    }

    /** Serves the tiles with x below available, each in one colour (red for x=0, blue for x=1). */
    private static TileProvider tiles(final int available) {
        return new TileProvider() {
            @Override
            public boolean isTileAvailable(TileId tileId) {
                // With available = 2 both tiles are served; with available = 1 only the tile at x
                // = 0 is served.
                return tileId.getXCoordinate() < available;
            }

            @Override
            public Tile getTile(TileId tileId) {
                // getTile agrees with isTileAvailable: a tile reported as unavailable is returned
                // as null.
                if (!isTileAvailable(tileId)) {
                    return null;
                }
                BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(TILE_COLOURS[tileId.getXCoordinate()]);
                g.fillRect(0, 0, 256, 256);
                g.dispose();
                return new Tile(tileId, image);
            }
        };
    }

    private static VirtualLayer bottomLayer() {
        // The client virtual image is built from the slide. Its default layer is then scaled to
        // the full 512x256 slide size, so layer pixels match slide pixels one to one.
        ClientVirtualImage virtualImage = VirtualImageBuilder.getVirtualImage(slide());
        return VirtualImageBuilder.getScaledDefaultVirtualLayer(new PixelDimension(512, 256), virtualImage);
    }

    @Test
    public void paintsTheTilesOfTheRequestedArea() {
        // The area spans slide columns 128 to 383. Output x = 64 is slide x = 192, inside the tile
        // at x = 0 (red). Output x = 192 is slide x = 320, inside the tile at x = 1 (blue).
        BufferedImage image = PainterUtil.paint(PixelArea.createForUpperLeftAndDimension(128, 0, 256, 256), bottomLayer(),
                ImageSelectionFactory.getBrightFieldImageSelection(), tiles(2));
        assertEquals(256, image.getWidth());
        assertEquals(256, image.getHeight());
        assertEquals(Color.RED.getRGB(), image.getRGB(64, 128));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(192, 128));
    }

    @Test
    public void missingTilesKeepTheSlideBackground() {
        // Only the tile at x = 0 is served. Slide x = 400 lies in the unserved tile covering
        // columns 256 to 511, so the background colour must show there.
        BufferedImage image = PainterUtil.paint(PixelArea.createForDimension(512, 256), bottomLayer(),
                ImageSelectionFactory.getBrightFieldImageSelection(), tiles(1));
        assertEquals(Color.RED.getRGB(), image.getRGB(100, 100));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(400, 100));
    }

    /** A fluorescence channel's colour (0xRRGGBB) keeps that colour: blue stays blue, red red. */
    @Test
    public void multiplyChannelsKeepsTheChannelColour() {
        // A 3-byte BGR image has no alpha, so every pixel is opaque white after the fill.
        BufferedImage white = new BufferedImage(2, 2, BufferedImage.TYPE_3BYTE_BGR);
        PainterUtil.fillImage(white, Color.WHITE);
        // The mask drops the alpha byte from getRGB before comparing, so only the colour bands are
        // checked.
        assertEquals(0x0000ff, PainterUtil.multiplyChannels(white, 0x0000ff).getRGB(1, 1) & 0xffffff);
        assertEquals(0xff0000, PainterUtil.multiplyChannels(white, 0xff0000).getRGB(1, 1) & 0xffffff);
    }
}
