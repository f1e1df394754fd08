/*
 * Idle state for editing an existing annotation. It hit-tests the pointer against the shape's hot
 * spot handles and body, then hands control to a more specific state and passes itself as the
 * state to return to. Handle lookup uses absolute layer pixels, while body tests use relative
 * image coordinates. Events away from the shape, and every drag, are reported as not handled.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.general;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.HotSpotActiveState;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.HotSpotHandle;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MovingState;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.StateAnnotationController;

import javax.swing.JComponent;

class BaseState implements MouseState {

    private final StateAnnotationController controller;

    public BaseState(StateAnnotationController controller) {
        this.controller = controller;
    }

    @Override
    public MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        // Clicks count as handled only on the shape body; hot spots are not checked here.
        return controller.isOnShape(mousePosition.getRelativeImageLocation()) ? this : NOT_HANDLED;
    }

    @Override
    public MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        HotSpotHandle hotSpot = controller.getHotSpotHandle(mousePosition.getAbsoluteLayerPixelLocation());
        // Handles are checked before the body, so a handle that overlaps the shape wins; the
        // comparison is by identity against the NO_HOT_SPOT_HANDLE sentinel.
        if (hotSpot != HotSpotHandle.NO_HOT_SPOT_HANDLE) {
            return new HotSpotActiveState(hotSpot, this, controller, component);

        } else if (controller.isOnShape(mousePosition.getRelativeImageLocation())) {
            return new MovingState(this, controller);

        } else {
            return NOT_HANDLED;
        }
    }

    @Override
    public MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                    JComponent component) {
        return controller.isOnShape(mousePosition.getRelativeImageLocation()) ? this : NOT_HANDLED;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        HotSpotHandle hotSpotHandle = controller.getHotSpotHandle(mousePosition.getAbsoluteLayerPixelLocation());

        if (hotSpotHandle != HotSpotHandle.NO_HOT_SPOT_HANDLE) {
            return new HotSpotActiveState(hotSpotHandle, this, controller, component);
        } else if (controller.isOnShape(mousePosition.getRelativeImageLocation())) {
            // Hovering over the body without a press moves to ShapeActiveState, which shows the
            // move cursor; a press on the body goes straight to MovingState instead.
            return new ShapeActiveState(this, controller, component);
        } else {
            return NOT_HANDLED;
        }
    }

    @Override
    public MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        // Drags are never handled in this state; moving needs a press first, and the press
        // switches to MovingState.
        return NOT_HANDLED;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }
}
