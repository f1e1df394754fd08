/*
 * Merges several fluorescence channels into one int-packed RGB image by taking, for each pixel and
 * colour, the maximum over all channels. The first segment tile set in paint order drives the
 * walk. For each of its tiles that overlaps the destination area, the tile at the same coordinate
 * is fetched from every channel, optionally adjusted by that channel's brightness and contrast,
 * and the merged result is written straight into the output raster. The painted counter, reset on
 * each paint, feeds the progress percentage.
 */
package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.util.List;

class FluorescenceLevelPainter implements LevelPainter {
    private final PixelArea destPixelArea;
    private final TileSet tileSet;
    private final TileProvider tileProvider;
    /**
     * Number of channel tiles reported as final during the latest paintTiles call.
     */
    private int painted = 0;

    FluorescenceLevelPainter(PixelArea destPixelArea, TileSet tileSet, TileProvider tileProvider) throws MScopeException {
        this.destPixelArea = destPixelArea;
        this.tileProvider = tileProvider;
        this.tileSet = tileSet;
    }

    @Override
    public void paintTiles(BufferedImage outImage) {
        painted = 0;
        PainterUtil.verifyFluorescenceCompatibleImage(outImage);
        final DataBuffer outDataBuffer = outImage.getRaster().getDataBuffer();
        // The output's int array is written directly below, so only an int-backed raster will do.
        if (outDataBuffer.getDataType() != DataBuffer.TYPE_INT) {
            throw new IllegalArgumentException("Input image has to be of type INT for fluorescence channels to be merged, but is " + outDataBuffer.getDataType() + '.');
        }

        // The tile sets are copied into a list for indexed access, and index i matches the
        // per-channel arrays and tileImageData.
        List<SegmentTileSet> segmentTileSets = CollectionUtil.getItemsAsArrayList(tileSet.getSegmentTileSetsInPaintOrder());
        final int stsCount = segmentTileSets.size();
        // Per-channel adjustments are kept in arrays for use in the inner-most loop
        boolean[] adjust = new boolean[stsCount];
        double[] brightness = new double[stsCount];
        double[] contrast = new double[stsCount];
        for (int i = 0; i < stsCount; i++) {
            SegmentTileSet sts = segmentTileSets.get(i);
            brightness[i] = sts.getBrightness();
            // Contrast becomes the factor 2^contrast, so 0 gives 1.0, 1 gives 2.0 and -1 gives
            // 0.5.
            contrast[i] = Math.pow(2, sts.getContrast());
            adjust[i] = contrast[i] != 0 || brightness[i] != 0;
        }

        // Tile ids come from the first channel only, and the other channels are looked up at the
        // same coordinates.
        SegmentTileSet firstTileSet = segmentTileSets.get(0);

        final int destImageWidth = outImage.getWidth();

        // Writes to this array change outImage's pixels directly, with the image width as the row
        // stride.
        final int[] outData = ((DataBufferInt) outDataBuffer).getData();
        for (TileId tileId : firstTileSet.getTileIds()) {
            final PixelArea tileArea = PainterUtil.getDefaultTileArea(tileId.getXCoordinate(), tileId.getYCoordinate(), firstTileSet.getSegment());
            // The overlap test uses the inclusive last coordinates on both sides, and a tile
            // wholly outside the area is skipped.
            if (!(tileArea.getX() > destPixelArea.getLastX() || tileArea.getY() > destPixelArea.getLastY() || tileArea.getLastX() < destPixelArea.getX() || tileArea.getLastY() < destPixelArea.getY())) {
                // Tile is visible
                final int areaToTileOffsetX = Math.max(destPixelArea.getX() - tileArea.getX(), 0);
                final int areaToTileOffsetY = Math.max(destPixelArea.getY() - tileArea.getY(), 0);
                final int tileToAreaOffsetX = Math.max(tileArea.getX() - destPixelArea.getX(), 0);
                final int tileToAreaOffsetY = Math.max(tileArea.getY() - destPixelArea.getY(), 0);
                // For example, with a 512-wide destination at x 1000, a tile at 768 of width 512
                // is read from column 232 into output column 0 for min(280, 512) = 280 columns. A
                // tile at 1280 is read from column 0 into output column 280 for min(512, 232) =
                // 232 columns.
                final int paintableTileWidth = Math.min(tileArea.getWidth() - areaToTileOffsetX, outImage.getWidth() - tileToAreaOffsetX);
                final int paintableTileHeight = Math.min(tileArea.getHeight() - areaToTileOffsetY, outImage.getHeight() - tileToAreaOffsetY);

                int tileWidth = 0;
                final int[][] tileImageData = new int[stsCount][];
                for (int i = 0; i < stsCount; i++) {
                    try {
                        SegmentTileSet sts = segmentTileSets.get(i);
                        TileId segmentTileId = new TileId(sts.getSegment().getTileSourceId(), tileId.getTileCoordinate());

                        PaintableImage img = getImage(segmentTileId, tileArea);
                        // The tile is counted whether or not it has image data to paint.
                        if (img.isFinalImageForLocation) {
                            painted++;
                        }
                        if (!img.hasImageDataForPainting) {
                            // A null slot makes this channel contribute nothing to the merge.
                            tileImageData[i] = null;
                            continue;
                        }

                        BufferedImage tileImage = img.image;

                        PainterUtil.verifyFluorescenceCompatibleImage(tileImage);

                        final DataBuffer tileDataBuffer = tileImage.getRaster().getDataBuffer();
                        if (tileDataBuffer.getDataType() != DataBuffer.TYPE_INT) {
                            throw new IllegalArgumentException("Tile image has to be of type INT for fluorescence channels to be merged, but is " + tileDataBuffer.getDataType() + '.');
                        }
                        tileImageData[i] = ((DataBufferInt) tileDataBuffer).getData();

                        // The first channel with data sets the row stride used for every channel's
                        // array, so all channel tiles must share that width.
                        if (tileWidth == 0) {
                            tileWidth = tileImage.getWidth();
                        }
                    } catch (Exception e) {
                        // A failure in any one channel aborts the whole paint as an unchecked
                        // exception.
                        throw new RuntimeException(e);
                    }
                }

                // When no channel has data, the output pixels under this tile keep their previous
                // values.
                if (tileWidth == 0) {
                    // Nothing to paint
                    continue;
                }

                final int dataWidth = areaToTileOffsetX + paintableTileWidth;
                final int dataHeight = areaToTileOffsetY + paintableTileHeight;

                // Rows and columns are tile coordinates, and subtracting the area-to-tile offset
                // and adding the tile-to-area offset maps them to output positions.
                for (int y = areaToTileOffsetY; y < dataHeight; y++) {
                    final int inDataOffset = y * tileWidth;
                    final int outDataOffset = (tileToAreaOffsetY + y - areaToTileOffsetY) * destImageWidth;
                    for (int x = areaToTileOffsetX; x < dataWidth; x++) {
                        final int dataPosition = inDataOffset + x;

                        int red = 0;
                        int green = 0;
                        int blue = 0;
                        for (int segmentIndex = 0; segmentIndex < stsCount; segmentIndex++) {
                            if (tileImageData[segmentIndex] != null) {
                                final int tilePixel = tileImageData[segmentIndex][dataPosition];
                                int tileRed = (tilePixel & 0xff0000) >> 16;
                                int tileGreen = (tilePixel & 0xff00) >> 8;
                                int tileBlue = tilePixel & 0xff;
                                if (adjust[segmentIndex]) {
                                    // The value is rounded by adding 0.5 before the int cast, then
                                    // limited to 0..255. For example, factor 2.0 with brightness
                                    // -20 turns red 100 into 180.5 and thus 180.
                                    tileRed = (int) (tileRed * contrast[segmentIndex] + brightness[segmentIndex] + 0.5);
                                    tileRed = tileRed > 0 ? (tileRed < 255 ? tileRed : 255) : 0;
                                    tileGreen = (int) (tileGreen * contrast[segmentIndex] + brightness[segmentIndex] + 0.5);
                                    tileGreen = tileGreen > 0 ? (tileGreen < 255 ? tileGreen : 255) : 0;
                                    tileBlue = (int) (tileBlue * contrast[segmentIndex] + brightness[segmentIndex] + 0.5);
                                    tileBlue = tileBlue > 0 ? (tileBlue < 255 ? tileBlue : 255) : 0;
                                }
                                // Starting from 0 and keeping the maximum means a bright signal in
                                // any channel shows through, whatever the paint order.
                                red = tileRed > red ? tileRed : red;
                                green = tileGreen > green ? tileGreen : green;
                                blue = tileBlue > blue ? tileBlue : blue;
                            }
                        }
                        // The packed value leaves the top byte zero and replaces the output pixel
                        // rather than merging with it.
                        outData[outDataOffset + tileToAreaOffsetX + (x - areaToTileOffsetX)] = (red << 16) | (green << 8) | blue;
                    }
                }
            }
        }
    }

    /**
     * Works like DefaultSegmentPainter.getImage, except that the tile is placed at the given
     * default area rather than at a physical position.
     */
    protected PaintableImage getImage(TileId tileId, PixelArea area) throws Exception {
        Tile tile = tileProvider.getTile(tileId);

        if (tile == null) {
            return new PaintableImage(false);
        } else if (tile.getImage() == null) {
            return new PaintableImage(true);
        }

        return new PaintableImage(tile.getImage(), area, true);
    }


    @Override
    public int getPercentTilesPainted() {
        int total = 0;
        // The total sums the tile counts of all channels, just as painted counts per channel. For
        // example, 3 channels of 4 tiles with 6 final gives 50.
        for (SegmentTileSet s : tileSet.getSegmentTileSetsInPaintOrder()){
            total += s.getTileCount();
        }
        // painted counts the latest paintTiles call only. The clamp keeps the result within
        // 0..100.
        return MathUtils.constrain(painted * 100 / total, 0, 100);
    }
}
