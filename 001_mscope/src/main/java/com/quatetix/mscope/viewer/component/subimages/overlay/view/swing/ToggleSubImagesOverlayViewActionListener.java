/*
 * Swing action listener that flips the overlay's visibility through a SubImageVisibilityController
 * created for the given view model. The event itself is ignored.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.view.swing;

import com.quatetix.mscope.viewer.component.subimages.overlay.controller.SubImageVisibilityController;
import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToggleSubImagesOverlayViewActionListener implements ActionListener {

    /**
     * Package-private and set once in the constructor.
     */
    SubImageVisibilityController controller;

    public ToggleSubImagesOverlayViewActionListener(final SubImagesOverlayViewModel viewModel) {
        this.controller = new SubImageVisibilityController(viewModel);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        controller.toggleSubImageVisibility();
    }
}
