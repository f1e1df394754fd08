package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;

import java.util.Map;

/**
 * Annotation utility class for generic methods.
 */
public class AnnotationUtils
{
    /**
     * The size of the hotspot boxes.
     */
    public static final int HOT_SPOT_BOX_SIZE = 10;

    /**
     * Half the size of a hotspot box, useful for determining if a point is within a
     * hotspot box.
     */
    public static final int HOT_SPOT_BOX_HALF_SIZE = HOT_SPOT_BOX_SIZE / 2;

    /**
     * Square of one more than the size of a hotspot box, useful for checking if a
     * point is within a hotspot box.
     */
    public static final double HOT_SPOT_BOX_SQUARE_SIZE =
            Math.pow(HOT_SPOT_BOX_SIZE + 1, 2);

    /**
     * Gets the hotspot direction, if any, at the given location in the image.
     *
     * @param shape         The shape to check.
     * @param imageLocation The location to check.
     * @param layerSize     The size of the layer the shape is being drawn on.
     * @return The hotspot if there is one at the given location, otherwise
     * {@link AnnotationShape.Direction#NONE}
     */
    public static AnnotationShape.Direction getHotSpotDirection(final AnnotationShape shape,
                                                                final PixelLocation imageLocation,
                                                                final PixelDimension layerSize)
    {
        // The test is a circle, not a box: squared distance must be below (10 + 1)^2 = 121. E.g.
        // dx=6, dy=8 gives 36+64=100, a hit. dx=8, dy=8 gives 128, a miss.
        for (final Map.Entry<AnnotationShape.Direction, PixelLocation> hs :
                shape.calculateHotSpots(layerSize).entrySet())
        {
            final PixelLocation loc = hs.getValue();

            // Does pythagoras show we are close enough to the hot spot?
            if (Math.pow(loc.getX() - imageLocation.getX(), 2) +
                Math.pow(loc.getY() - imageLocation.getY(), 2)
                < HOT_SPOT_BOX_SQUARE_SIZE)
            {
                // When hot spots overlap, the first one in the map's iteration order wins.
                return hs.getKey();
            }
        }

        // NONE signals that no hot spot is within range. isLocationOnShape relies on this.
        return AnnotationShape.Direction.NONE;
    }

    /**
     * Determines whether a {@link com.quatetix.mscope.common.media.RelativeLocation} is
     * on a given {@link Annotation}.
     * @param relativeLocation The location.
     * @param annotation The {@link Annotation}.
     * @param layerSize  The size of the layer whose dimensions the {@link Annotation} coordinates are relative to.
     * @return <code>true</code> if the location is on the {@link Annotation}.
     */
    public static boolean isLocationOnShape(final RelativeLocation relativeLocation,
                                            final Annotation annotation,
                                            final PixelDimension layerSize)
    {
        // The relative location is converted to pixels using the same layerSize the hot spots are
        // calculated with, so both are in layer pixels. Hot spots are only checked when the shape
        // itself misses.
        return annotation.isLocationOnShape(relativeLocation, layerSize) ||
               getHotSpotDirection(annotation.getShape(),
                                   new PixelLocation(relativeLocation, layerSize),
                                   layerSize) != AnnotationShape.Direction.NONE;
    }
}
