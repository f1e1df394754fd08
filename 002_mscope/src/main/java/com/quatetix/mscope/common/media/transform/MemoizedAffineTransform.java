/*
 * Caches an affine transform and its inverse for one rotation, center and layer width. The
 * constructor builds both at once and stores them as a pair. getFor hands back the same instance
 * when every input matches exactly, or builds a new one otherwise, so callers should replace their
 * reference with whatever getFor returns.
 */
package com.quatetix.mscope.common.media.transform;

import com.quatetix.mscope.common.datatypes.Tuple2;

/**
 * Memoizes an affine transform and its inverse for a given rotation, rotation center and layer width,
 * so they are only recreated when one of these values changes.
 */
public class MemoizedAffineTransform {

    private final double atRotation;
    private final double atCenterX;
    private final double atCenterY;
    private final int layerWidth;
    private final Tuple2<AffineTransform, AffineTransform> transforms;

    public MemoizedAffineTransform(double atRotation, double atCenterX, double atCenterY, int layerWidth) {
        this.atRotation = atRotation;
        this.atCenterX = atCenterX;
        this.atCenterY = atCenterY;
        this.layerWidth = layerWidth;

        // The rotation is negated before the transform is built, and the inverse is computed
        // eagerly.
        final AffineTransform transform = AffineTransform.getInstance(-atRotation, atCenterX, atCenterY);
        transforms = new Tuple2<>(transform, transform.createInverse());
    }

    public MemoizedAffineTransform getFor(double atRotation, double atCenterX, double atCenterY, int layerWidth) {
        // Exact double equality: any tiny difference, or a NaN input (never equal to itself),
        // yields a fresh instance.
        if (atCenterX == this.atCenterX
                && atCenterY == this.atCenterY
                && layerWidth == this.layerWidth
                && atRotation == this.atRotation) {
            return this;
        }

        return new MemoizedAffineTransform(atRotation, atCenterX, atCenterY, layerWidth);
    }

    public Tuple2<AffineTransform, AffineTransform> getTransforms() {
        return transforms;
    }
}
