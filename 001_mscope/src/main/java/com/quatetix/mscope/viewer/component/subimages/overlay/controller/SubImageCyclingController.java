/*
 * Advances the sub-image overlay through a cycle of show, next, and eventually hide. Each call
 * rebuilds the list of available sub-image types from the model's parameter entries. It then reads
 * and updates the current type and visibility on the overlay view model.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.controller;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;
import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import static com.quatetix.mscope.viewer.component.subimages.SubImagesParameter.SUB_IMAGES_PARAMETER;

public class SubImageCyclingController {

    private static final int FIRST = 0;

    private ModelNG<SubImagesParameter> model;
    private SubImagesOverlayViewModel viewModel;

    public SubImageCyclingController(
            ModelNG<SubImagesParameter> model,
            SubImagesOverlayViewModel viewModel) {

        this.model = model;
        this.viewModel = viewModel;
    }

    public void cycleSubImage() {

        // Keys are taken in the model's iteration order, which defines the cycle order; the
        // capacity is only a size hint.
        List<SubImageType> subImages = new ArrayList<>(model.getElementCount(SUB_IMAGES_PARAMETER));
        for (final MTuple<SubImageType, BufferedImage> mTuple : model.getValue(SUB_IMAGES_PARAMETER)) {

            subImages.add(mTuple.key);
        }
        if (subImages.isEmpty()) {

            // no subimages to cycle
            return;
        }

        // Also null while the view model reports sub-images disabled, so that case restarts at the
        // first type.
        SubImageType currentSubImage = viewModel.getCurrentSubImageType();
        if (currentSubImage == null) {

            // no image currently visible, select first one and make visible
            viewModel.setCurrentSubImageType(subImages.get(FIRST));
            viewModel.setVisible(true);
        } else if (!viewModel.isVisible()) {

            // make visible
            viewModel.setVisible(true);
        } else {

            // a subimage is currently visible
            int pos = subImages.indexOf(currentSubImage);
            // Example with types A, B, C: visible A goes to B, and B goes to C. C has index 2,
            // which equals size minus 1, so the overlay hides and A is selected. A current type
            // missing from the list gives index -1, so the first one is selected.
            if (pos < subImages.size() - 1) {

                // select next
                viewModel.setCurrentSubImageType(subImages.get(pos + 1));
            } else {

                // cycled through all, hide and select first for next show
                viewModel.setVisible(false);
                viewModel.setCurrentSubImageType(subImages.get(FIRST));
            }
        }
    }
}
