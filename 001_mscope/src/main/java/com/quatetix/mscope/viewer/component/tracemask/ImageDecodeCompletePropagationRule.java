/*
 * A rule that is satisfied only when the painted image is completely painted and also corresponds
 * to the position most recently requested by navigation, so a finished paint of an outdated
 * position does not count. Both providers are read again on every isSatisfied call.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;

/**
 * Thumbnail propagation rule that is satisfied if the currently displayed image
 * is completely decoded and displayed.
 */
class ImageDecodeCompletePropagationRule implements ThumbnailPropagationRule {
    private final Provider<PaintedImagePosition> imageDisplayModel;
    private final Provider<RequestedImagePosition> navigationModel;

    public ImageDecodeCompletePropagationRule(Provider<PaintedImagePosition> imageDisplayModel,
                                              Provider<RequestedImagePosition> navigationModel) {
        this.imageDisplayModel = imageDisplayModel;
        this.navigationModel = navigationModel;
    }

    @Override
    public boolean isSatisfied() {
        PaintedImagePosition pip = imageDisplayModel.getValue();
        // The && short-circuits, so the comparison with the navigation state runs only once
        // painting is complete.
        return pip.isCompletelyPainted() && isDisplayMatchingNavigationState(pip);
    }

    private boolean isDisplayMatchingNavigationState(PaintedImagePosition pip) {
        // ImagePositionUtil decides what counts as corresponding; a complete paint of an earlier
        // request still fails here.
        return ImagePositionUtil.isPaintedPositionCorrespondingToRequest(pip, navigationModel.getValue());
    }
}
