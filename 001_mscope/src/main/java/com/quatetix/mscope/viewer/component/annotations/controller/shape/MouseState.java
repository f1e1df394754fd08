/*
 * Defines a mouse-driven state machine for editing annotation shapes. Each event handler returns
 * the state that should receive the next event. A state can keep itself, hand control to a new
 * state, or report NOT_HANDLED. activate and deactivate are hooks for a state's side effects, such
 * as the cursor change in ShapeActiveState or the modification flag that AddingState clears.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener.Button;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

public interface MouseState {

    // Returned by a state that does not handle the event
    public static final MouseState NOT_HANDLED = null;
    /**
     * Null-object state: every event returns this same instance, and activate and deactivate do
     * nothing, so once reached it absorbs all input without side effects.
     */
    public static final MouseState NO_MOUSE_STATE = new MouseState() {

        @Override
        public MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers,
                                       JComponent component) {
            return NO_MOUSE_STATE;
        }

        @Override
        public MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                       JComponent component) {
            return NO_MOUSE_STATE;
        }

        @Override
        public MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                        JComponent component) {
            return NO_MOUSE_STATE;
        }

        @Override
        public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
            return NO_MOUSE_STATE;
        }

        @Override
        public MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers,
                                       JComponent component) {
            return NO_MOUSE_STATE;
        }

        @Override
        public void activate() {
        }

        @Override
        public void deactivate() {
        }
    };

    /**
     * Every handler gets the position through MousePosition in two forms: relative image
     * coordinates and absolute layer pixels. The states here use relative coordinates for shape
     * hit tests and moves, and layer pixels for hot spot lookup.
     */
    MouseState mouseClicked(Button button, int count, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    MouseState mousePressed(Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    MouseState mouseReleased(Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    MouseState mouseDragged(Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component);

    void activate();

    void deactivate();

}
