/*
 * A ThumbnailPropagationRule that reads the layer of the currently painted image position on each
 * call and checks that layer's magnification against a lower bound.
 * LowerMagnificationBoundThumbnailPropogationRule decides which bound applies for optical and
 * digital images. With a null provider the rule is never satisfied.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

/**
 * Thumbnail propagation rule has passed if the magnification level of the layer
 * of the current image position satisfies the specified lower magnification bound.
 */
class CurrentViewerMagnificationBoundThumbnailPropagationRule implements ThumbnailPropagationRule {

    private final double lowerMagnificationBound;
    private final Provider<PaintedImagePosition> imagePositionModel;

    public CurrentViewerMagnificationBoundThumbnailPropagationRule(
        Provider<PaintedImagePosition> imagePositionModel, double lowerMagnificationBound) {
        this.imagePositionModel = imagePositionModel;
        this.lowerMagnificationBound = lowerMagnificationBound;

    }

    @Override
    public boolean isSatisfied() {
        // A null provider leaves the rule permanently unsatisfied; with a non-null provider, the
        // value, its layer and the image are used without null checks.
        if (imagePositionModel != null) {
            VirtualLayer virtualLayer = imagePositionModel.getValue().getLayer();
            double currentLayerMagnification = virtualLayer.getMagnificationLevel().getMagnification();
            // The image's magnification type picks the bound: with a bound of 10, an optical layer
            // at 5 fails, while a digital layer at 5 passes because digital images use the fixed
            // minimum of 1.
            return LowerMagnificationBoundThumbnailPropogationRule.isSatisfied(lowerMagnificationBound,
                                                                               currentLayerMagnification,
                                                                               virtualLayer.getImage().getMagnificationType());
        }
        return false;
    }

}
