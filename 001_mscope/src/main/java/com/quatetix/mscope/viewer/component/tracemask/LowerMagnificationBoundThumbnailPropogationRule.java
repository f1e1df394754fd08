/*
 * Decides whether a magnification is high enough for trace thumbnails. Optical images are checked
 * against the caller's minimum, digital images against the fixed minimum of 1, and any other type
 * never passes.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.imaging.slides.MagnificationType;

/**
 * Utility that determines if the currently viewed magnification is within the
 * boundaries
 */
class LowerMagnificationBoundThumbnailPropogationRule {
    public static final double MINIMUM_DIGITAL_MAGNIFICATION_FOR_TRACE = 1d;

    public static boolean isSatisfied(double minimumMagnificationForTrace, double imageMagnification,
                                      MagnificationType magnificationType) {
        switch (magnificationType) {
        case OPTICAL:
            // The comparison is inclusive, so a magnification equal to the minimum passes, as in
            // 10 <= 10.
            return minimumMagnificationForTrace <= imageMagnification;
        case DIGITAL:
            return MINIMUM_DIGITAL_MAGNIFICATION_FOR_TRACE <= imageMagnification;
        default:
            return false;
        }
    }
}
