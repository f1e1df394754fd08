package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;

import java.util.HashMap;
import java.util.Map;

/** Base class for annotation shapes that cover a surface area (e.g. ellipse / rectangle).
 */
public abstract class AbstractSurfaceDualPointShape extends AbstractDualPointShape {

    /** Calculates the pixel coordinate points for the hot spots of a shape. Hot spots are
     * different drag points. Each hot spot is keyed by its Direction in the returned map.
     * @param layerSize the current size of the shape's image layer.
     * @param includeCorners true if corner points are needed.
     * @param includeSides true if the points in the middle of the edges are needed.
     * @return the shape's control points keyed by direction.
     */
    protected Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize,
            boolean includeCorners, boolean includeSides) {
        // Handles are laid out on the unrotated rectangle, then mapped back, so they follow the
        // rotated outline.
        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);
        MutableXYPair p1 = transforms._1.transform(new MutableXYPair(
                getX1() * layerSize.getWidth(), getY1() * layerSize.getHeight()));
        MutableXYPair p2 = transforms._1.transform(new MutableXYPair(
                getX2() * layerSize.getWidth(), getY2() * layerSize.getHeight()));

        // A HashMap, so iteration order is unspecified; callers look up by Direction. Only the
        // requested groups are present.
        Map<Direction, PixelLocation> result = new HashMap<Direction, PixelLocation>();
        double x1r = p1.getX();
        double y1r = p1.getY();
        double x2r = p2.getX();
        double y2r = p2.getY();
        if (includeCorners) {
            result.put(Direction.X1Y1, transforms._2.transform(x1r, y1r));
            result.put(Direction.X2Y1, transforms._2.transform(x2r, y1r));
            result.put(Direction.X2Y2, transforms._2.transform(x2r, y2r));
            result.put(Direction.X1Y2, transforms._2.transform(x1r, y2r));
        }
        if (includeSides) {
            // Side handles sit at edge midpoints in the unrotated frame.
            result.put(Direction.Y1, transforms._2.transform((x1r + x2r) / 2, y1r));
            result.put(Direction.X2, transforms._2.transform(x2r, (y1r + y2r) / 2));
            result.put(Direction.Y2, transforms._2.transform((x1r + x2r) / 2, y2r));
            result.put(Direction.X1, transforms._2.transform(x1r, (y1r + y2r) / 2));
        }
        return result;
    }

    @Override
    public PixelArea getPixelBoundingArea(PixelDimension layerSize) {
        // 1) Calculate first rotated points.
        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);
        MutableXYPair p1 = transforms._1.transform(new MutableXYPair(
                getX1() * layerSize.getWidth(), getY1() * layerSize.getHeight()));
        MutableXYPair p2 = transforms._1.transform(new MutableXYPair(
                getX2() * layerSize.getWidth(), getY2() * layerSize.getHeight()));

        // 2) Rotate corners back and get min / max to determine starting corner and dimensions of
        // the shape.
        double x1r = p1.getX();
        double y1r = p1.getY();
        double x2r = p2.getX();
        double y2r = p2.getY();
        MutableXYPair pr1 = transforms._2.transform(new MutableXYPair(x1r, y1r));
        MutableXYPair pr2 = transforms._2.transform(new MutableXYPair(x2r, y1r));
        MutableXYPair pr3 = transforms._2.transform(new MutableXYPair(x2r, y2r));
        MutableXYPair pr4 = transforms._2.transform(new MutableXYPair(x1r, y2r));
        double minX = MathUtils.min(pr1.getX(), pr2.getX(), pr3.getX(), pr4.getX());
        double maxX = MathUtils.max(pr1.getX(), pr2.getX(), pr3.getX(), pr4.getX());
        double minY = MathUtils.min(pr1.getY(), pr2.getY(), pr3.getY(), pr4.getY());
        double maxY = MathUtils.max(pr1.getY(), pr2.getY(), pr3.getY(), pr4.getY());

        // Rounded to whole pixels, so the box can differ from the exact extent by up to half a
        // pixel per edge.
        return PixelArea.createForCorners((int)Math.round(minX), (int)Math.round(minY),
            (int)Math.round(maxX), (int)Math.round(maxY));
    }

    @Override
    public RelativeArea getRelativeBoundingArea(PixelDimension layerSize) {
        // Derived from the rotated pixel box, so it includes rotation and rounding, and it is
        // never EMPTY_RELATIVE_AREA.
        return new RelativeArea(getPixelBoundingArea(layerSize), layerSize);
    }

}
