package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;

/**
 * Defines the sizes of segments relative to the layer size. Segments will be the size of the base layer up until its
 * area is bigger than the square of {@link #segmentSize}. After that, segments will be square blocks of
 * {@link #segmentSize}.
 */
public class SegmentSizer {

    public static final int DEFAULT_SEGMENT_SIZE = 4096;

    private final PixelDimension baseSize;
    private final PixelDimension tileSize;
    private final int segmentSize;

    public SegmentSizer(PixelDimension baseSize, PixelDimension tileSize) {
        this(baseSize, tileSize, DEFAULT_SEGMENT_SIZE);
    }

    public SegmentSizer(PixelDimension baseSize, PixelDimension tileSize, int segmentSize) {
        this.baseSize = baseSize;
        this.tileSize = tileSize;
        this.segmentSize = segmentSize;
    }

    /**
     * Gets the size of the segments for the baseLayer. The segments of the base layer are used to determine the size
     * of the segments of all derived layers.
     * 
     * @return The size of the segments for the base layer.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public PixelDimension getBaseSegmentSize() throws Exception {
        // With the default segment size of 4096 this limit is 16,777,216 pixels.
        long maxSegmentArea = segmentSize * segmentSize;

        // The check compares areas, not each dimension. An 8000x100 base (800,000 pixels)
        // therefore stays a single segment even though it is wider than segmentSize.
        if (baseSize.getArea() > maxSegmentArea) {
            return new PixelDimension(segmentSize, segmentSize);
        }
        return baseSize;
    }

    /**
     * Gets the default segment size for a layer. The default size applies for all segments except for those on the
     * right most and bottom edge of the uncropped layer; these segments may be narrower and shorter to avoid extending
     * outside of the bounds of the layer.
     * 
     * @param layer
     *            The layer for which the default segment size is desired.
     * @return The default size of segments for the layer.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public PixelDimension getDefaultSegmentSize(int layer) throws Exception {
        return this.getBaseSegmentSize().scaleToHalfNTimes(layer);
    }

    /**
     * Gets the number of tiles contained in a segment of the given layer.
     * 
     * @param layer
     *            The layer for which segment tile counts are desired.
     * @return The number of tiles in each segment of the layer.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public ItemCount2D getDefaultTilesPerSegment(int layer) throws Exception {
        PixelDimension segmentSize = this.getDefaultSegmentSize(layer);

        // The counts are rounded to the nearest whole tile. For example, 4096 / 256 gives 16
        // tiles, and 1000 / 256 (about 3.9) gives 4.
        return new ItemCount2D((int) Math.round((double) segmentSize.getWidth() / this.tileSize.getWidth()),
                (int) Math.round((double) segmentSize.getHeight() / this.tileSize.getHeight()));
    }

    /**
     * Gets the size of the segment located at the (segmentXPos, segmentYPos) coordinate within the layer.
     * 
     * @param segmentXPos
     *            The x position of the segment within the layer.
     * @param segmentYPos
     *            The y position of the segment within the layer.
     * @param layer
     *            The layer
     * @return The size of the segment.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public PixelDimension getSegmentSize(int segmentXPos, int segmentYPos, int layer) throws Exception {

        // The edge tests use the base-layer segment count for every layer, so the last column and
        // row have the same index in all layers.
        int width = this.isRightMostSegment(segmentXPos)
                ? this.getRightMostSegmentWidth(layer)
                : this.getDefaultSegmentSize(layer).getWidth();

        int height = this.isBottomSegment(segmentYPos)
                ? this.getBottomSegmentHeight(layer)
                : this.getDefaultSegmentSize(layer).getHeight();

        return new PixelDimension(width, height);
    }

    /**
     * Gets the area represented by the segment located at the specified x and y position. The segment position is
     * given in units of segment lengths, not pixels.
     * 
     * @param segmentXPosition
     *            The x position of the segment.
     * @param segmentYPosition
     *            The y position of the segment.
     * @return The area represented by the segment.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public PixelArea getSegmentArea(int segmentXPosition, int segmentYPosition) throws Exception {
        return this.getSegmentArea(segmentXPosition, segmentYPosition, 0);
    }

    /**
     * Gets the area represented by the segment located at the specified x and y position and of the specified layer.
     * The segment position is given in units of segment lengths, not pixels.
     * 
     * @param segmentXPosition
     *            The x position of the segment.
     * @param segmentYPosition
     *            The y position of the segment.
     * @param layer
     *            The layer
     * @return The area represented by the segment.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public PixelArea getSegmentArea(int segmentXPosition, int segmentYPosition, int layer) throws Exception {
        PixelDimension defaultSegmentSize = this.getDefaultSegmentSize(layer);
        PixelDimension segmentSize = this.getSegmentSize(segmentXPosition, segmentYPosition, layer);
        // Only the last column and row can differ from the default size, so every earlier segment
        // spans exactly the default size. Multiplying by it gives the offset; for example, x
        // position 2 with a default width of 4096 starts at pixel 8192.
        PixelLocation segmentOffset = new PixelLocation(segmentXPosition * defaultSegmentSize.getWidth(),
                segmentYPosition * defaultSegmentSize.getHeight());
        return new PixelArea(segmentOffset, segmentSize);
    }

    /**
     * Get the offset for tiles of a segment located at the specified segment position and located at the specified
     * layer. The offset is measured in tiles (i.e., units of {@link #getTileSize()}).
     * 
     * @param segmentXPosition
     *            The x position of the segment in segments.
     * @param segmentYPosition
     *            The y position of the segment in segments.
     * @param layer
     *            The layer
     * @return The offset of the tile contained in the specified segment.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public PixelLocation getSegmentTileOffset(int segmentXPosition, int segmentYPosition, int layer) throws Exception {
        ItemCount2D segmentTileCount = this.getDefaultTilesPerSegment(layer);

        // The offset is counted in tiles, not pixels. With 16 tiles per segment, segment (2, 1)
        // starts at tile (32, 16).
        return new PixelLocation(segmentTileCount.getXCount() * segmentXPosition,
                segmentTileCount.getYCount() * segmentYPosition);
    }

    /**
     * Gets the number of segments in the x direction of the base layer.
     * 
     * @return The number of segments in the x direction.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public int getXSegments() throws Exception {
        // Rounding up counts a partial last column. For example, a width of 10000 with segments of
        // 4096 is 2.44 segments, giving 3.
        return (int) Math.ceil((double) baseSize.getWidth() / this.getDefaultSegmentSize(0).getWidth());
    }

    /**
     * Gets the number of segments in the y direction of the base layer.
     * 
     * @return The number of segments in the y direction.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public int getYSegments() throws Exception {
        return (int) Math.ceil((double) baseSize.getHeight() / this.getDefaultSegmentSize(0).getHeight());
    }

    public PixelDimension getTileSize() throws Exception {
        return tileSize;
    }

    /**
     * Returns the number of layers that can be created from the first layer. A layer is derivable as long as the
     * default segment width/height of that layer is greater than or equal to the tile size.
     * 
     * @return The number of derivable layers.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    public int getDerivableLayers() throws Exception {
        // The result is the index of the first layer that fails the check. The loop only stops
        // once some layer fails it.
        int layer = 0;
        while (this.isDerivableLayer(layer)) {
            layer++;
        }
        return layer;
    }

    /**
     * Determine whether the layer is derivable, i.e. its default segment size is at least the tile size.
     * 
     * @param layer
     *            The layer of interest.
     * @return True if the layer is derivable.
     */
    private boolean isDerivableLayer(int layer) throws Exception {
        PixelDimension layerSize = this.getDefaultSegmentSize(layer);
        return layerSize.getWidth() >= this.getTileSize().getWidth()
                && layerSize.getHeight() >= this.getTileSize().getHeight();
    }

    /**
     * Gets the width of all segments in the last column. This width is the remainder of the layer width divided
     * by the default width (or the default width when there is no remainder), rounded up to a multiple of the tile
     * width.
     * 
     * @param layer
     *            The layer whose right most segment width is desired;
     * @return The width of the segments in the last column.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    private int getRightMostSegmentWidth(int layer) throws Exception {
        int defaultSegmentWidth = this.getDefaultSegmentSize(layer).getWidth();
        // This is the width the layer leaves after its last full segment. For example, 10000
        // % 4096 = 1808, which rounds up to 2048 with 256-pixel tiles.
        int width = baseSize.scaleToHalfNTimes(layer).getWidth() % defaultSegmentWidth;
        // An exact multiple leaves a remainder of 0. The last column is then a full segment rather
        // than an empty one.
        if (width == 0) {
            width = defaultSegmentWidth;
        }
        return this.roundUpToMultiple(width, this.tileSize.getWidth());
    }

    /**
     * Gets the height of all segments in the last row. This height is the remainder of the layer height divided
     * by the default height (or the default height when there is no remainder), rounded up to a multiple of the tile
     * height.
     * 
     * @param layer
     *            The layer whose bottom segment is desired;
     * @return The height of the segments in the last row.
     * @throws Exception
     *             If an I/O or imaging error occurs.
     */
    private int getBottomSegmentHeight(int layer) throws Exception {
        int defaultSegmentHeight = this.getDefaultSegmentSize(layer).getHeight();
        int height = baseSize.scaleToHalfNTimes(layer).getHeight() % defaultSegmentHeight;
        // An exact multiple leaves a remainder of 0. The last row is then a full segment rather
        // than an empty one.
        if (height == 0) {
            height = defaultSegmentHeight;
        }
        return this.roundUpToMultiple(height, this.tileSize.getHeight());
    }

    /**
     * Determine whether the segment is on the right edge of the base layer. Note that a segment is on an edge if the
     * uncropped base layer would extend beyond its boundary as defined by the default segment size.
     * 
     * @param segmentXPosition
     *            The segment of interest.
     * @return True if the segment is on the right edge of the base layer.
     * @throws Exception
     *             If a imaging error occurs while determining the number of segments in each direction of the layer.
     */
    private boolean isRightMostSegment(int segmentXPosition) throws Exception {
        // Only position count - 1 is treated as the edge. Larger positions get the default size.
        return segmentXPosition == this.getXSegments() - 1;
    }

    /**
     * Determine whether the segment is on the bottom edge of the base layer. Note that a segment is on an edge if the
     * uncropped base layer would extend beyond its boundary as defined by the default segment size.
     * 
     * @param segmentYPosition
     *            The segment of interest.
     * @return True if the segment is on the bottom edge of the base layer.
     * @throws Exception
     *             If a imaging error occurs while determining the number of segments in each direction of the layer.
     */
    private boolean isBottomSegment(int segmentYPosition) throws Exception {
        return segmentYPosition == this.getYSegments() - 1;
    }

    /**
     * Rounds up to the nearest multiple of increment. This is a "strange" definition.
     * 
     * @param value
     *            A positive value
     * @param increment
     *            The increment to round up to.
     * @return The nearest multiple of a number. Note that zero returns increment.
     */
    private int roundUpToMultiple(int value, int increment) {
        // The max with 1 makes 0 return one increment. For example, 1808 with 256 gives 2048, 512
        // gives 512, and 0 gives 256.
        return ((int) Math.max(Math.ceil((double) value / increment), 1)) * increment;
    }
}
