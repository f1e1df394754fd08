/*
 * Hover state while the pointer is over the shape body. It shows a move cursor while active, and a
 * press switches to MovingState. Each move re-tests the pointer, going to a handle state or back
 * to returnState once the pointer leaves the shape. Clicks and releases keep this state, and drags
 * are not handled.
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

import java.awt.Cursor;

import javax.swing.JComponent;

class ShapeActiveState implements MouseState {

    private final MouseState returnState;
    private final StateAnnotationController controller;
    /**
     * The component whose cursor activate and deactivate change; the handlers use their own
     * parameter of the same name.
     */
    private final JComponent component;

    public ShapeActiveState(MouseState returnState, StateAnnotationController controller, JComponent component) {
        this.returnState = returnState;
        this.controller = controller;
        this.component = component;
    }

    @Override
    public MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        return this;
    }

    @Override
    public MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        // MovingState gets this state as its return state, so after the release the pointer is
        // again treated as over the shape.
        return new MovingState(this, controller);
    }

    @Override
    public MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                    JComponent component) {
        return this;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        HotSpotHandle hotSpotHandle = controller.getHotSpotHandle(mousePosition.getAbsoluteLayerPixelLocation());

        if (hotSpotHandle != HotSpotHandle.NO_HOT_SPOT_HANDLE) {
            // Passes returnState where BaseState passes itself, so this hover state is not kept
            // once a handle takes over; component here is the method parameter, which shadows the
            // field.
            return new HotSpotActiveState(hotSpotHandle, returnState, controller, component);
        } else if (!controller.isOnShape(mousePosition.getRelativeImageLocation())) {
            return returnState;
        } else {
            return this;
        }
    }

    @Override
    public MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        return NOT_HANDLED;
    }

    @Override
    public void activate() {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    @Override
    public void deactivate() {
        // In Swing, a null cursor makes the component use its parent's cursor again.
        component.setCursor(null);
    }
}
