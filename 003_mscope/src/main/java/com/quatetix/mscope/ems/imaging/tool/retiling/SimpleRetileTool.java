/*
 * Converts an image file into 512-pixel JPEG tiles written through an MScopeDir output writer,
 * with one pyramid layer for each magnification level and z-level pair. retile checks a
 * VirtualImage out of the shared pool and registers every layer with the writer in a first pass. A
 * second pass then paints and stores the tiles, and the writer is closed and the image returned to
 * the pool on every exit path. main runs retile on each command-line path in turn.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer.MScopeDirRetiledOutputWriter;
import com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer.RetiledOutputWriter;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.imaging.painting.painter.LevelPainter;
import com.quatetix.mscope.imaging.painting.painter.LevelPainterFactory;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.TileSourceId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.DefaultTileSetCalculator;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.imaging.util.TileSetCalculator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SimpleRetileTool {

    /**
     * Edge length used both when registering layers and when cutting the tile grid, so the two
     * passes agree on tile positions.
     */
    private static final int TILE_SIZE = 512;

    public static void retile(File file, float quality) throws MScopeException, IOException {
        // Checked out here and checked back in by the outer finally block, even when retiling
        // throws.
        VirtualImage vImage = VirtualImagePool.getInstance().checkOut(file);
        try {
        TileProvider tileProvider = new FileTileProvider(vImage);
        ClientVirtualImage cvi = VirtualImageBuilder.getVirtualImage(vImage.getPhysicalSlide());
        TileSetCalculator tsc = new DefaultTileSetCalculator();

        RetiledOutputWriter writer = new MScopeDirRetiledOutputWriter(file, quality);
        try {
        writer.addQuality(quality);
        // The layer index follows the position of the magnification level in
        // getMagnificationLevels order, and every z-level of one magnification shares it.
        int l=0;

        for (VirtualMagnificationLevel magnificationLevel : cvi.getMagnificationLevels()) {
            for (VirtualZLevel zLevel : cvi.getZLevels()) {
                writer.addLayer(
                    TileSourceId.createForLayerAndZlevel(l, zLevel.getZLevelIndex()),
                    magnificationLevel.getLayerSize(),
                    new PixelDimension(TILE_SIZE, TILE_SIZE));
            }
            l++;
        }

        // Reset so the tile pass produces the same TileSourceIds as the registration pass; both
        // loops must walk the levels in the same order.
        l = 0;
        for (VirtualMagnificationLevel magnificationLevel : cvi.getMagnificationLevels()) {
            // Rounds up so a partial edge tile is kept: a 1300-pixel-wide layer gives
            // ceil(1300/512) = 3 columns.
            int tilesX = (int) Math.ceil(magnificationLevel.getLayerSize().getWidth() / ((double)TILE_SIZE));
            int tilesY = (int) Math.ceil(magnificationLevel.getLayerSize().getHeight() / ((double)TILE_SIZE));

            for (VirtualZLevel zLevel : cvi.getZLevels()) {
                VirtualLayer layer = cvi.getLayer(magnificationLevel, zLevel);
                TileSourceId tsi = TileSourceId.createForLayerAndZlevel(l, zLevel.getZLevelIndex());

                for (int tx=0; tx<tilesX; tx++) {
                    for (int ty=0; ty<tilesY; ty++) {
                        // The area is always a full 512 square, even at the right and bottom edges
                        // where it reaches past the layer size.
                        final PixelArea area = PixelArea.createForUpperLeftAndDimension(
                                tx*TILE_SIZE, ty*TILE_SIZE,
                                TILE_SIZE, TILE_SIZE);
                        final TileSet tileSet = tsc.calculateTileSelections(
                            layer,
                            area,
                            ImageSelection.DEFAULT_IMAGE_SELECTION);
                        // No tile is written for positions with no source tiles, which leaves gaps
                        // in the output grid.
                        if (!tileSet.isEmpty()) { // don't make empty tile
                            final LevelPainter painter = LevelPainterFactory.getLevelPainter(layer, tileSet, area, tileProvider, false);
                            // Has no alpha channel, matching the JPEG output; pixels the painter
                            // leaves untouched keep the white fill.
                            BufferedImage tileImage = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_RGB);
                            Graphics2D g = tileImage.createGraphics();
                            g.setColor(Color.WHITE); // Opaque blank tiles
                            g.fillRect(0, 0, TILE_SIZE, TILE_SIZE);
                            g.dispose();
                            painter.paintTiles(tileImage);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Encoded with ImageIO's default JPEG settings; the quality argument
                            // reaches only the output writer.
                            ImageIO.write(tileImage, "JPEG", baos);
                            writer.addTile(tsi, tx, ty, baos.toByteArray());
                            baos.close();
                        }
                    }
                }
            }
            l++;
        }

        } finally {
            // The inner finally closes the writer whether or not tile painting throws, and the
            // outer one then returns the image to the pool.
            writer.close();
        }
        } finally {
            VirtualImagePool.getInstance().checkIn(vImage);
        }
    }

    public static void main(String[] args) {
        // Raising DefaultTileSetCalculator's log level to INFO suppresses its debug output during
        // bulk runs.
        Logger.getLogger(DefaultTileSetCalculator.class).setLevel(Level.INFO);

        for (String arg : args) {
            try {
                // Each path is retiled at quality 0.75; a failure is reported and the loop moves
                // on to the next path.
                retile(new File(arg), .75f);
            } catch (Exception e) {
                System.err.println("Could not retile " + arg + ": " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
