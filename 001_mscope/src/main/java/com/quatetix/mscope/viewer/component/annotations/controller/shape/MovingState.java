/*
 * Drags the current annotation shape. A press records the relative image location, each drag sends
 * the controller the offset since the previous event, and a release returns control to the state
 * that created this one. Clicks and moves keep this state.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

public class MovingState implements MouseState {

    private final MouseState returnState;
    private final StateAnnotationController controller;

    /**
     * Null until the first press, so a drag that comes before any press moves nothing.
     */
    private RelativeLocation lastLocation;

    public MovingState(MouseState returnState, StateAnnotationController controller) {
        this.returnState = returnState;
        this.controller = controller;
    }

    @Override
    public MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        return this;
    }

    @Override
    public MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        lastLocation = mousePosition.getRelativeImageLocation();
        return this;
    }

    @Override
    public MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                    JComponent component) {
        return returnState;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        return this;
    }

    @Override
    public MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                   JComponent component) {
        if (lastLocation != null) {
            RelativeLocation location = mousePosition.getRelativeImageLocation();
            // Deltas are measured per event, not from the press point, so the shape follows the
            // pointer step by step; for example, a last location of (0.20, 0.30) and a drag to
            // (0.25, 0.30) call move(0.05, 0.0).
            controller.move(location.getX() - lastLocation.getX(), location.getY() - lastLocation.getY());
            // Advancing the anchor after each move stops the same offset from being applied twice.
            lastLocation = location;
        }
        return this;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }
}
