/*
 * Wraps the overlay view model's visibility flag with toggle and direct-set operations. The view
 * model's setVisible may still force the overlay hidden when sub-images are disabled or absent.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.controller;

import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;

public class SubImageVisibilityController {

    private SubImagesOverlayViewModel model;

    public SubImageVisibilityController(SubImagesOverlayViewModel model) {

        this.model = model;
    }

    public void toggleSubImageVisibility() {

        model.setVisible(!model.isVisible());
    }

    public void setSubImageVisibility(boolean visibility) {

        model.setVisible(visibility);
    }
}
