/*
 * Maps image coordinates to viewport coordinates through a fixed AffineTransform built from an
 * offset and a rotation about a center, and maps back through its inverse. Every int,
 * PixelLocation and Point2D overload widens to double and funnels into one of the two double
 * methods, so only those touch the transforms. The inverse is built on the first viewport-to-image
 * call and cached. The getInstance factories fill in defaults and return IDENTITY_TRANSFORM when
 * there is no offset and no rotation angle.
 */
package com.quatetix.mscope.common.media.transform;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.geom.Point2D;

/**
 * Affine transform of pixel locations, with conversion between image and viewport coordinates.
 */
public class PixelLocationAffineTransformImpl implements PixelLocationAffineTransform {

    private final AffineTransform transform;

    /**
     * Inverted transform for translating viewport points back to image coordinates, lazily created.
     */
    private transient AffineTransform inverse;

    /**
     * Private, so instances come only from getInstance, which has already ruled out the identity
     * case.
     */
    private PixelLocationAffineTransformImpl(int xOffset,
                                      int yOffset,
                                      Rotation rotation,
                                      int rotationX,
                                      int rotationY) {
        transform = AffineTransform.getInstance(xOffset, yOffset, rotation, rotationX, rotationY);
    }

    @Override
    public PixelLocation imageLocToViewportLoc(PixelLocation src) {
        return imageLocToViewportLoc((double) src.getX(), (double) src.getY());
    }

    @Override
    public PixelLocation imageLocToViewportLoc(int srcX, int srcY) {
        return imageLocToViewportLoc((double) srcX, (double) srcY);
    }

    @Override
    public PixelLocation imageLocToViewportLoc(double srcX, double srcY) {
        return transform.transform(srcX, srcY);
    }

    @Override
    public PixelLocation viewportLocToImageLoc(PixelLocation src) {
        return viewportLocToImageLoc((double) src.getX(), (double) src.getY());
    }

    @Override
    public PixelLocation viewportLocToImageLoc(Point2D src) {
        return viewportLocToImageLoc( src.getX(), src.getY());
    }

    @Override
    public PixelLocation viewportLocToImageLoc(int srcX, int srcY) {
        return viewportLocToImageLoc((double) srcX, (double) srcY);
    }

    @Override
    public RelativeLocation viewportLocToImageLoc(int srcX, int srcY, PixelDimension referenceSize) {
        // The viewport point is first mapped to an image PixelLocation, then wrapped with
        // referenceSize.
        return new RelativeLocation( viewportLocToImageLoc((double) srcX, (double) srcY), referenceSize);
    }

    /**
     * Transforms the specified viewport point into the corresponding image point, using the inverse of
     * {@link #transform}.
     */
    @Override
    public PixelLocation viewportLocToImageLoc(double srcX, double srcY) {
        // The inverse is created once and reused; this stays correct because transform is final
        // and never replaced.
        if (inverse == null) {
            inverse = transform.createInverse();
        }

        return inverse.transform(srcX, srcY);
    }

    public static PixelLocationAffineTransform getInstance(int xOffset, int yOffset) {
        // Translation only: the rotation center is given as 0, 0.
        return getInstance(xOffset, yOffset, Rotation.NO_ROTATION, 0, 0);
    }

    public static PixelLocationAffineTransform getInstance(Rotation rotation, PixelLocation rotationCenter) {
        // rotationCenter is dereferenced here, so a null center throws NullPointerException.
        return getInstance(0, 0, rotation, rotationCenter.getX(), rotationCenter.getY());
    }

    public static PixelLocationAffineTransform getInstance(Rotation rotation,
                                                           int rotationX,
                                                           int rotationY) {
        return getInstance(0, 0, rotation, rotationX, rotationY);
    }

    public static PixelLocationAffineTransform getInstance(int xOffset,
                                                           int yOffset,
                                                           Rotation rotation,
                                                           PixelLocation rotationCenter) {
        return getInstance(xOffset, yOffset, rotation, rotationCenter.getX(), rotationCenter.getY());
    }

    public static PixelLocationAffineTransform getInstance(int xOffset,
                                               int yOffset,
                                               Rotation rotation,
                                               int rotationX,
                                               int rotationY) {
        // A zero angle about any center leaves points in place, so getInstance(0, 0, rotation with
        // theta 0.0, 50, 50) returns IDENTITY_TRANSFORM and the center is ignored; callers may not
        // get a PixelLocationAffineTransformImpl back. Because == is used, -0.0 also counts as
        // zero, while any tiny non-zero theta builds a full transform.
        if (xOffset == 0 && yOffset == 0 && rotation.theta == 0.0) {
            return IDENTITY_TRANSFORM;
        }

        return new PixelLocationAffineTransformImpl(xOffset, yOffset, rotation, rotationX, rotationY);
    }


}
