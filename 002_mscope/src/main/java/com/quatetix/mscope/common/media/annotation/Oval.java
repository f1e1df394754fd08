/*
 * An ellipse inscribed in the box spanned by the relative corners x1, y1 and x2, y2. Its label is
 * placed by the shared elliptic helper on the pixel box. Only the outline is hit: the location
 * must fall in a band reaching 4 pixels inside and outside the ellipse, measured in the frame of
 * the first transform. A clone copies the four corners and the rotation.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;

import java.util.Map;

public class Oval extends AbstractSurfaceDualPointShape
{

    @Override
    public int getShapeType()
    {
        return AnnotationShape.OVAL_SHAPE;
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize)
    {
        return calculateHotSpots(layerSize, false, true);
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition, PixelDimension layerSize)
    {
        return getTextAnchorForEllipticShape(textPosition, this, getX1() * layerSize.getWidth(),
                getY1() * layerSize.getHeight(),
                getX2() * layerSize.getWidth(),
                getY2() * layerSize.getHeight(),
                layerSize);
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth)
    {
        // Center in pixels, the midpoint of the untransformed corners.
        double centerX = (layerSize.getWidth() * (getX1() + getX2()) / 2);
        double centerY = (layerSize.getHeight() * (getY1() + getY2()) / 2);

        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);

        MutableXYPair p1 = transforms._1.transform(
                new MutableXYPair(getX1() * layerSize.getWidth(), getY1() * layerSize.getHeight()));
        MutableXYPair p2 = transforms._1.transform(
                new MutableXYPair(getX2() * layerSize.getWidth(), getY2() * layerSize.getHeight()));

        // Half extents come from the corners after mapping, so they are measured in that frame.
        double halfWidth = Math.abs(p1.getX() - p2.getX()) / 2;
        double halfHeight = Math.abs(p1.getY() - p2.getY()) / 2;

        MutableXYPair p = transforms._1.transform(
                new MutableXYPair(location.getX() * layerSize.getWidth(), location.getY() * layerSize.getHeight()));

        // Inner test uses half extents shrunk by 4 and outer test uses them grown by 4. Example:
        // half extents 20 and a point 18 pixels right of the center give inner (18/16)² ≈ 1.27 and
        // outer (18/24)² ≈ 0.56, a hit; the center itself gives inner 0, no hit.
        double innerRelDist =
                Math.pow((p.getX() - centerX) / (halfWidth - 4.0), 2) +
                        Math.pow((p.getY() - centerY) / (halfHeight - 4.0), 2);

        double outerRelDist =
                Math.pow((p.getX() - centerX) / (halfWidth + 4.0), 2) +
                        Math.pow((p.getY() - centerY) / (halfHeight + 4.0), 2);

        return innerRelDist >= 1 && outerRelDist <= 1;
    }

    /**
     * Clones this by creating a new instance and setting the location properties
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Only the four corners and the rotation are carried over to the new instance.
        Oval oval = new Oval();
        oval.setX1(getX1());
        oval.setX2(getX2());
        oval.setY1(getY1());
        oval.setY2(getY2());
        oval.setRotation(getRotation());
        return oval;
    }

}
