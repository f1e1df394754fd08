/*
 * Waits for the press that starts a new annotation. A press creates an AddingState with the same
 * return state and controller. A click or release without a press goes straight to returnState,
 * and moves and drags are reported as not handled. The state holds nothing beyond its two fields.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.general;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

import javax.swing.JComponent;

class AwaitingAddingState implements MouseState {

    private final MouseState returnState;
    private final DefaultAnnotationController controller;

    public AwaitingAddingState(MouseState returnState, DefaultAnnotationController controller) {
        this.returnState = returnState;
        this.controller = controller;
    }

    @Override
    public MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        return returnState;
    }

    @Override
    public MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        // Creates a fresh AddingState for each press, so each new shape starts from its own state
        // object; passing returnState on means the state reached after adding is the one this
        // state would fall back to.
        return new AddingState(returnState, controller);
    }

    @Override
    public MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                    JComponent component) {
        return returnState;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        return NOT_HANDLED;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }
}
