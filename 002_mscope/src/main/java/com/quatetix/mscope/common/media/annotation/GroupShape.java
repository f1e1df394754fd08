/*
 * A marker with no geometry, placed in the shape list to open or close a group. It has no hot
 * spots, no label positions and no anchor. It spans the whole relative area. It is never hit by a
 * location, always counts as drawn, and ignores translation. Any two GroupShape instances compare
 * equal.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Collections;
import java.util.Map;

/**
 * Shape marker class for defining a shape group start and shape group end.
 */
public class GroupShape extends AbstractAnnotationShape
{
    public static final int HEADER_COLOR = 0xffcccccc;

    @Override
    public int getShapeType()
    {
        return AnnotationShape.ANNOTATION_GROUP_SHAPE;
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize)
    {
        // No hot spots, so there is nothing to drag for resizing.
        return Collections.emptyMap();
    }

    @Override
    public RelativeArea getRelativeBoundingArea(PixelDimension layerSize)
    {
        // Claims the whole relative area, as it has no extent of its own.
        return RelativeArea.COMPLETE_RELATIVE_AREA;
    }

    @Override
    public void translate(double tx, double ty)
    {
        // nothing to do here
    }

    @Override
    protected Iterable<TextPosition> generateTextPositionOptions()
    {
        // no label is required
        return Collections.emptyList();
    }

    @Override
    public TextPosition getDefaultTextPosition()
    {
        return TextPosition.DEFAULT_TEXT_POSITION;
    }

    @Override
    public RelativeLocation getReferenceLocation()
    {
        return RelativeLocation.NO_RELATIVE_LOCATION;
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition, PixelDimension layerSize)
    {
        return PixelLocation.NO_PIXEL_LOCATION;
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth)
    {
        // No location ever lands on a group marker.
        return false;
    }

    @Override
    public boolean isDrawn()
    {
        // Counts as drawn without any points.
        return true;
    }

    /**
     * Simple "instanceof"-Comparison. No compareTo is required
     */
    @Override
    public boolean equals(Object obj)
    {
        // Any GroupShape, subclasses included, equals any other, whatever its state.
        return obj != null && obj instanceof GroupShape;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: all GroupShape instances share one hash code.
        return GroupShape.class.hashCode();
    }
}
