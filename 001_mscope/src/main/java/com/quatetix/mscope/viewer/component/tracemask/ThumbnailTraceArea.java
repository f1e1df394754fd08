package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * Represents an area defined by a set of visited neighboring
 * {@link PaintedImagePosition}s with the geographic envelope of these regions.
 */
public class ThumbnailTraceArea {
    /**
     * Coordinates are relative to the canvas, as fractions of its size. The renderer scales them
     * to layer pixels.
     */
    private static final Color DEFAULT_COLOUR = new Color(82, 137, 144);
    private final Area area;
    private final MagnificationLevel magnificationLevel;
    /**
     * There is no setter, so every instance uses DEFAULT_COLOUR. Only alpha varies per instance.
     */
    private final Color colour = DEFAULT_COLOUR;
    private final float alpha;

    /**
     * Creates a new thumbnail trace area for the specific
     * {@link PaintedImagePosition}
     * 
     * @param paintedImagePosition the image position that represents this
     *        thumbnail trace area.
     */
    ThumbnailTraceArea(PaintedImagePosition paintedImagePosition, float alpha) {
        area = toArea(paintedImagePosition);
        // Captured once at construction, so later merges do not change it.
        magnificationLevel = paintedImagePosition.getLayer().getMagnificationLevel();
        this.alpha = alpha;
    }

    /**
     * The magnification level in the constructing defining image position.
     * 
     * @return the magnification level of the constructing image position.
     */
    public MagnificationLevel getMagnificationLevel() {
        return magnificationLevel;
    }

    /**
     * Returns the colour for the trace area.
     * 
     * @return the colour for the trace area.
     */
    public Color getColour() {
        return colour;
    }

    /**
     * Returns the alpha for the trace area.
     * 
     * @return the alpha for the trace area.
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * Adds the other trace area to this one resulting in the union of
     * all visited regions of both trace areas.
     * 
     * @param area the trace area this trace area should be merged with.
     */
    public void add(Area area) {
        // Grows this area in place, and also changes what asArea has already handed out.
        this.area.add(area);
    }

    /**
     * Returns the internal Area, not a copy.
     */
    public Area asArea() {
        return area;
    }

    private static Area toArea(PaintedImagePosition imagePosition) {
        // An unrotated position becomes an axis-aligned rectangle. For example, x 0.25, y 0.5,
        // width 0.1 and height 0.2 span (0.25, 0.5) to (0.35, 0.7).
        if (imagePosition.getRotation() == Rotation.NO_ROTATION) {
            RelativeArea relativeArea = imagePosition.getRelativeViewportAreaInCanvas();
            return new Area(new Rectangle2D.Double(relativeArea.getX(), relativeArea.getY(), relativeArea.getWidth(),
                                                   relativeArea.getHeight()));
        } else {
            // The corners must be added in order around the outline. Swapping two of them would
            // give a self-crossing shape. The first corner is repeated to close the polygon.
            DoublePolygon p = new DoublePolygon();
            p.addPoint(ImagePositionUtil.getRelativeUpperLeftViewportInImageCorner(imagePosition));
            p.addPoint(ImagePositionUtil.getRelativeUpperRightViewportInImageCorner(imagePosition));
            p.addPoint(ImagePositionUtil.getRelativeLowerRightViewportInImageCorner(imagePosition));
            p.addPoint(ImagePositionUtil.getRelativeLowerLeftViewportInImageCorner(imagePosition));
            p.addPoint(ImagePositionUtil.getRelativeUpperLeftViewportInImageCorner(imagePosition));
            return new Area(p);
        }

    }
}
