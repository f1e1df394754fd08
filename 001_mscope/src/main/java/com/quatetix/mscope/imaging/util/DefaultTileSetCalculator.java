package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileUtils;
import com.quatetix.mscope.imaging.tile.sets.RectangularSegmentTileSetImpl;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;
import com.quatetix.mscope.imaging.tile.sets.SparseSegmentTileSetImpl;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSetImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A stateless {@link DefaultTileSetCalculator}.
 */
public class DefaultTileSetCalculator implements TileSetCalculator
{
    private static final Logger LOGGER = Logger.getLogger( DefaultTileSetCalculator.class );

    @Override
    public TileSet calculateTileSelections( VirtualLayer layer, PixelArea area,
                                            ImageSelection imageSelection )
    {
        // We generate one segment tile set per virtual segment then
        // join into one full layer's tile set. Since drawing order can affect
        // rendering in tile sets, we order the segment tile sets using
        // reverse drawing order. This is so the first one in the list is
        // the last one drawn on top of the image, for use in virtual tile set
        // draw methods.
        List<SegmentTileSet> segmentTileSets = new LinkedList<SegmentTileSet>();

        // Determine whether there will be any alpha layers at all, since the logic to skip drawing
        // tiles below opaque ones depends on that.
        Iterable<VirtualSegment> activeSegments = imageSelection.getActiveSegments( layer );
        // This must be decided over all active segments before any tile set is built, because it
        // switches hole calculation off for every segment. A segment counts as alpha if it has an
        // alpha colour, is fluorescence, or has opacity not exactly 1.0.
        boolean hasAlpha = false;
        for (VirtualSegment segment : activeSegments)
        {
            if ((segment.getPhysicalLayer().getAlphaColour() != null) ||
                    (segment.getImageType() == ImageType.HR_FLUORESCENCE) ||
                    (imageSelection.getOpacity( segment ) != 1.0d))
            {
                hasAlpha = true;
                break;
            }
        }

        // Add segment tile sets for each segment in the layer.
        for (VirtualSegment segment : activeSegments)
        {
            ItemCountWithOffset2D segmentTiles = calculateTileSet( segment, area );

            // If the segment tiles and the viewport area do not intersect there is nothing to add.
            if (segmentTiles.isEmpty())
            {
                continue;
            }

            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug( "Adding selection " + segmentTiles + " for " + segment.getTileSourceId() +
                        " (" + segment.getSegmentArea() + ")" );
            }

            double opacity = imageSelection.getOpacity( segment );
            int brightness = imageSelection.getBrightness( segment );
            double contrast = imageSelection.getContrast( segment );

            // If the segment will be moved or does have alpha tiles
            // the calculation of holes does not really work.
            // So lets simply draw all tiles for this segment.
            if ((layer.hasDisplacements() || hasAlpha))
            {
                segmentTileSets.add(
                        new RectangularSegmentTileSetImpl(
                                segment, segmentTiles, opacity, brightness, contrast ) );

                continue;
            }

            // The first segment has no collected tile sets to test against, so the per-tile scan
            // is skipped. Later segments have each tile checked against every set collected so
            // far.
            Collection<TileId> hiddenTiles = segmentTileSets.isEmpty()
                    ? Collections.<TileId>emptyList()
                    : getHiddenTiles( segmentTiles, segment, segmentTileSets );

            // If there are no hidden tiles we can add a simple rectangle
            // instead of enumerating each tile selection.
            final SegmentTileSet tileSet = hiddenTiles.isEmpty()
                    ? new RectangularSegmentTileSetImpl(
                            segment, segmentTiles, opacity, brightness, contrast )
                    : new SparseSegmentTileSetImpl(
                            segment, segmentTiles, hiddenTiles, opacity, brightness, contrast );

            // If the tile set does not contain any tiles it can be
            // ignored since it is behind opaque slides.
            if (tileSet.getTileCount() > 0)
            {
                segmentTileSets.add( tileSet );
            }
        }

        // Reverse the segment tile set list, so the first one is drawn last.
        if (segmentTileSets.size() > 1)
        {
            Collections.reverse( segmentTileSets );
        }

        return new TileSetImpl( layer, segmentTileSets );
    }

    /**
     * Returns the tile-grid offset and count of the segment's tiles that cover the area, widened
     * by tile displacement. The x range is [tx1, tx2) and the y range is [ty1, ty2). The result is
     * empty when the area misses the segment.
     */
    public ItemCountWithOffset2D calculateTileSet( VirtualSegment segment, PixelArea area )
    {
        ItemCount2D tileCount = segment.getTileCount();
        PixelArea segmentArea = segment.getSegmentArea();
        PixelLocation tileOrigin = segment.getTileOrigin();
        PixelDimension tileSize = segment.getTileSize();
        PixelDimension overlap = segment.getTileOverlap();

        if (!segmentArea.isIntersecting( area ))
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug( "Skipping segment " + segment.getTileSourceId() +
                        " (area: " + area + ", segment: " + segmentArea + ")" );
            }

            // If area and segment don't intersect there are no tiles to select.
            return new ItemCountWithOffset2D();
        }

        // Widen the area by the maximum tile displacement to ensure that we select at least
        // enough tiles to allow for displacement of each tile being rendered.
        final int northDisplacement = segment.getMaximumTileDisplacement().getDisplacement(
                MaximumTileDisplacement.Direction.NORTH );
        final int southDisplacement = segment.getMaximumTileDisplacement().getDisplacement(
                MaximumTileDisplacement.Direction.SOUTH );
        final int eastDisplacement = segment.getMaximumTileDisplacement().getDisplacement(
                MaximumTileDisplacement.Direction.EAST );
        final int westDisplacement = segment.getMaximumTileDisplacement().getDisplacement(
                MaximumTileDisplacement.Direction.WEST );

        // Bounds are pixel offsets relative to the tile origin. Left and top are clamped at 0.
        // Right and bottom are clipped to the segment's last pixel before the origin is
        // subtracted.
        double absoluteLeftPixel = Math.max( area.getX() - tileOrigin.getX() - westDisplacement, 0 );
        double absoluteTopPixel = Math.max( area.getY() - tileOrigin.getY() - northDisplacement, 0 );
        double absoluteRightPixel = Math.min( area.getLastX() + eastDisplacement,
                segmentArea.getLastX() ) - tileOrigin.getX();
        double absoluteBottomPixel = Math.min( area.getLastY() + southDisplacement,
                segmentArea.getLastY() ) - tileOrigin.getY();

        // Adjacent tiles overlap, so consecutive tiles start one effective step apart. Example:
        // tile width 256 and overlap 2 give a step of 254.
        int effectiveTileWidth = tileSize.getWidth() - overlap.getWidth();
        int effectiveTileHeight = tileSize.getHeight() - overlap.getHeight();

        // For scaled segments the first tile is determined with a divisor one pixel larger.
        int tx1 = (int)Math.floor( (absoluteLeftPixel > tileSize.getWidth() ?
                absoluteLeftPixel - overlap.getWidth() :
                absoluteLeftPixel ) / (effectiveTileWidth + (segment.getScalingFactor() == 1.0 ? 0 : 1)) );
        int ty1 = (int)Math.floor( (absoluteTopPixel > tileSize.getHeight() ?
                absoluteTopPixel - overlap.getHeight() :
                absoluteTopPixel ) / (effectiveTileHeight + (segment.getScalingFactor() == 1.0 ? 0 : 1)) );

        // Ceil makes tx2 an exclusive end, and it is capped at the tile count. Example with right
        // pixel 1500: 1498 / 254 = 5.9, so tx2 = 6 and the width is 6 - 3 = 3 tiles.
        int tx2 = Math.min(
                (int)Math.ceil( (absoluteRightPixel > tileSize.getWidth() ?
                absoluteRightPixel - overlap.getWidth() :
                absoluteRightPixel ) / effectiveTileWidth ),
                tileCount.getXCount() );
        int ty2 = Math.min(
                (int)Math.ceil( (absoluteBottomPixel > tileSize.getHeight() ?
                absoluteBottomPixel - overlap.getHeight() :
                absoluteBottomPixel ) / effectiveTileHeight ),
                tileCount.getYCount() );

        // Width and height are exclusive end minus start, matching the loops in getHiddenTiles.
        return new ItemCountWithOffset2D( tx1, ty1, tx2 - tx1, ty2 - ty1 );
    }

    /**
     * Calculates the tiles of the given segment region which are hidden by one of the
     * given segment tile sets.
     */
    private static Collection<TileId> getHiddenTiles( ItemCountWithOffset2D region,
                                                      VirtualSegment virtualSegment,
                                                      Iterable<SegmentTileSet> segmentTileSets )
    {
        List<TileId> result = new LinkedList<TileId>();

        for (int x = region.getXOffset(); x < region.getXOffset() + region.getWidth(); x++)
        {
            for (int y = region.getYOffset(); y < region.getYOffset() + region.getHeight(); y++)
            {
                // Check whether a segment tile set above is covering the tile
                // such that the virtual segment will not be visible in this tile.
                ItemCountWithOffset2D tileArea = TileUtils.getTileArea( x, y, virtualSegment );
                for (SegmentTileSet segmentTileSet : segmentTileSets)
                {
                    if (segmentTileSet.isHidingArea( tileArea ))
                    {
                        result.add( new TileId( virtualSegment.getTileSourceId(), new TileCoordinate( x, y ) ) );
                    }
                }
            }
        }

        return result;
    }
}
