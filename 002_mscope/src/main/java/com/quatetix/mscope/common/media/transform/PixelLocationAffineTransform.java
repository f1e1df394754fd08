/*
 * Declares the mapping between image and viewport pixel coordinates in both directions, with int,
 * double, PixelLocation and Point2D entry points. A RelativeLocation variant pairs the result with
 * a reference size. IDENTITY_TRANSFORM is a shared stateless instance that returns locations
 * unchanged and rounds fractional inputs to the nearest pixel.
 */
package com.quatetix.mscope.common.media.transform;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

public interface PixelLocationAffineTransform {

    PixelLocation imageLocToViewportLoc(PixelLocation src);

    PixelLocation imageLocToViewportLoc(int srcX, int srcY);

    PixelLocation imageLocToViewportLoc(double srcX, double srcY);

    PixelLocation viewportLocToImageLoc(PixelLocation src);

    PixelLocation viewportLocToImageLoc(Point2D src);

    PixelLocation viewportLocToImageLoc(int srcX, int srcY);

    RelativeLocation viewportLocToImageLoc(int srcX, int srcY, PixelDimension referenceSize);

    PixelLocation viewportLocToImageLoc(double srcX, double srcY);


    /**
     * Identity transform for 1:1 transform between image and viewport locations.
     */
    PixelLocationAffineTransform IDENTITY_TRANSFORM = new PixelLocationAffineTransform() {
        @Override
        public PixelLocation imageLocToViewportLoc(PixelLocation src) {
            // Returns the argument itself, not a new location, in both directions.
            return src;
        }

        @Override
        public PixelLocation imageLocToViewportLoc(int srcX, int srcY) {
            return new PixelLocation(srcX, srcY);
        }

        @Override
        public PixelLocation imageLocToViewportLoc(double srcX, double srcY) {
            // Math.round rounds halves toward positive infinity, so 2.5 becomes 3 and -2.5 becomes
            // -2; a value outside int range wraps when the long result is narrowed.
            return new PixelLocation((int) Math.round(srcX), (int) Math.round(srcY));
        }

        @Override
        public PixelLocation viewportLocToImageLoc(PixelLocation src) {
            return src;
        }

        @Override
        public PixelLocation viewportLocToImageLoc(Point2D src) {
            return new PixelLocation((int)Math.round(src.getX()), (int)Math.round(src.getY()));
        }

        @Override
        public PixelLocation viewportLocToImageLoc(int srcX, int srcY) {
            return new PixelLocation(srcX, srcY);
        }

        @Override
        public RelativeLocation viewportLocToImageLoc(int srcX, int srcY, PixelDimension referenceSize) {
            // No rounding is needed here: the int coordinates go straight into the
            // RelativeLocation alongside referenceSize.
            return new RelativeLocation(srcX, srcY, referenceSize);
        }

        @Override
        public PixelLocation viewportLocToImageLoc(double srcX, double srcY) {
            return new PixelLocation((int) Math.round(srcX), (int) Math.round(srcY));
        }
    };

}
