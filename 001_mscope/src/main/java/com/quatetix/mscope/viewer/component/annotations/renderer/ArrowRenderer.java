package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Arrow;

import java.text.NumberFormat;

/**
 * Renders arrow annotations.
 */
public class ArrowRenderer extends AbstractArrowRenderer
{

    /**
     * public constructor.
     *
     * @param lengthFormat the NumberFormat to use for length values
     * @param areaFormat the NumberFormat to use for area values
     */
    public ArrowRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
    {
        super(lengthFormat, areaFormat);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PixelLocation getShapeRotationCenterInImage(AnnotationShape shape, PixelDimension layerSize)
    {
        Arrow arrow = (Arrow)shape;

        // This point is where the arrow's tip is drawn, because the polygon tip sits at the
        // rotation center.
        return new PixelLocation(arrow.getFirstPoint(), layerSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected double getRotation(AnnotationShape shape, PixelDimension layerSize)
    {
        Arrow arrow = (Arrow)shape;

        // calculates rotation based on position of basepoint and endpoint

        PixelLocation basepoint = new PixelLocation(arrow.getFirstPoint(), layerSize);
        PixelLocation endpoint = new PixelLocation(arrow.getSecondPoint(), layerSize);
        double length = getLength(basepoint, endpoint);
        double sin = (basepoint.getY() - endpoint.getY()) / length;
        double cos = (endpoint.getX() - basepoint.getX()) / length;
        // acos only returns 0 to pi, so the sign of sin picks the side. Screen y grows downward:
        // base (0,0) and end (0,10) give sin -1, cos 0 and angle pi/2. The angle is returned
        // positive, and Graphics2D turns +x toward +y, so the shaft points down to the end.
        double angle = Math.acos(cos);

        return sin < 0 ? angle : -angle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected double getLength(AnnotationShape shape, PixelDimension layerSize)
    {
        Arrow arrow = (Arrow)shape;

        return getLength(new PixelLocation(arrow.getFirstPoint(), layerSize),
                new PixelLocation(arrow.getSecondPoint(), layerSize));
    }

    /**
     * Returns length of arrow based on provided points;
     * basepoint is the first arrow point, endpoint is the second one
     *
     * @param basepoint basepoint of arrow
     * @param endpoint endpoint of arrow
     * @return length of arrow
     */
    private double getLength(PixelLocation basepoint, PixelLocation endpoint)
    {
        // Euclidean distance in pixels, so (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow(endpoint.getX() - basepoint.getX(), 2) + Math.pow(endpoint.getY() - basepoint.getY(), 2));
    }
}
