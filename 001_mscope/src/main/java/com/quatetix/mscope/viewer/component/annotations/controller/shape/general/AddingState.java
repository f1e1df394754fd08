/*
 * Draws a new annotation by press and drag. The press marks the start, each drag and the release
 * move the end, and the release hands control back to returnState. The controller's modification
 * flag stays set from the press until the release or deactivate.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.general;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

import javax.swing.JComponent;

class AddingState implements MouseState {

    private final MouseState returnState;
    private final DefaultAnnotationController controller;

    public AddingState(MouseState returnState, DefaultAnnotationController controller) {
        this.returnState = returnState;
        this.controller = controller;
    }

    @Override
    public MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        return NOT_HANDLED;
    }

    @Override
    public MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        controller.setShapeModificationOngoing(true);
        // Fixes the shape's rotation to the image rotation before any location is set.
        controller.lockRotation();
        // Setting start and end to the same point gives a zero-size shape at once; for example,
        // pressing at (0.1, 0.1) and dragging to (0.4, 0.3) leaves start (0.1, 0.1) and end (0.4,
        // 0.3).
        controller.setAnnotationStartLocation(mousePosition.getRelativeImageLocation());
        controller.setAnnotationEndLocation(mousePosition.getRelativeImageLocation());

        return this;
    }

    @Override
    public MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                    JComponent component) {
        controller.setAnnotationEndLocation(mousePosition.getRelativeImageLocation());
        controller.setShapeModificationOngoing(false);
        return returnState;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        controller.setAnnotationEndLocation(mousePosition.getRelativeImageLocation());
        return this;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
        // Clears the flag again, so it does not stay set when the state is left without a release.
        controller.setShapeModificationOngoing(false);
    }
}
