package com.quatetix.mscope.common.media.transform;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Immutable transform of a rotation by theta about a center followed by a translation, i.e. the
 * same mapping as java.awt.geom.AffineTransform.getTranslateInstance(xOffset, yOffset)
 * concatenated with getRotateInstance(theta, rotationX, rotationY), which it delegates to.
 */
public final class AffineTransform {

    private final java.awt.geom.AffineTransform transform;

    private AffineTransform(java.awt.geom.AffineTransform transform) {
        this.transform = transform;
    }

    /**
     * Rotation by theta about the origin.
     */
    public static AffineTransform getInstance(double theta) {
        return getInstance(0, 0, theta, 0, 0);
    }

    /**
     * Rotation by theta about (rotationX, rotationY).
     */
    public static AffineTransform getInstance(double theta, double rotationX, double rotationY) {
        return getInstance(0, 0, theta, rotationX, rotationY);
    }

    public static AffineTransform getInstance(double xOffset, double yOffset, Rotation rotation,
                                              double rotationX, double rotationY) {
        return getInstance(xOffset, yOffset, rotation.theta, rotationX, rotationY);
    }

    /**
     * Rotation by theta about (rotationX, rotationY), then translation by (xOffset, yOffset).
     */
    public static AffineTransform getInstance(double xOffset, double yOffset, double theta,
                                              double rotationX, double rotationY) {
        java.awt.geom.AffineTransform t = java.awt.geom.AffineTransform.getTranslateInstance(xOffset, yOffset);
        t.concatenate(java.awt.geom.AffineTransform.getRotateInstance(theta, rotationX, rotationY));
        return new AffineTransform(t);
    }

    /**
     * @return the transform that maps every result of this one back to its source.
     */
    public AffineTransform createInverse() {
        try {
            return new AffineTransform(transform.createInverse());
        } catch (NoninvertibleTransformException e) {
            // Rotations and translations always have an inverse.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the transformed point, rounded to the nearest pixel.
     */
    public PixelLocation transform(double x, double y) {
        Point2D p = transform.transform(new Point2D.Double(x, y), null);
        return new PixelLocation((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }

    /**
     * Transforms the pair in place.
     * @return the given pair, holding the transformed point.
     */
    public MutableXYPair transform(MutableXYPair pair) {
        Point2D p = transform.transform(new Point2D.Double(pair.getX(), pair.getY()), null);
        pair.setXY(p.getX(), p.getY());
        return pair;
    }

    @Override
    public String toString() {
        return "AffineTransform {" + transform + '}';
    }
}
