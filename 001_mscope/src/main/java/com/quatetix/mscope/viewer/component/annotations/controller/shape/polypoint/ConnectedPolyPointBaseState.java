/*
 * Mouse state for an existing connected poly-point annotation that is not being drawn. Clicks and
 * moves ask the controller what lies under the cursor, checking points, then lines, then hot
 * spots. The state then switches to the matching active state, which receives this base state and
 * the component. A press on the shape starts a MovingState; presses, releases and drags elsewhere
 * return NOT_HANDLED.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.HotSpotActiveState;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.HotSpotHandle;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MovingState;

import javax.swing.JComponent;

class ConnectedPolyPointBaseState implements MouseState {
    private final ConnectedPolyPointController controller;

    public ConnectedPolyPointBaseState(ConnectedPolyPointController controller) {
        this.controller = controller;
    }

    @Override
    public MouseState mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, final MousePosition mousePosition, ModifierSet modifiers,
                                   final JComponent component) {
        // The anonymous switch only builds the next state. When nothing is hit, the controller
        // returns NOT_HANDLED itself.
        return controller.switchOnActiveElement(mousePosition.getAbsoluteLayerPixelLocation(), new ConnectedPolyPointActiveElementSwitch() {
            @Override
            public MouseState handleActivePoint(PointHandle pointHandle) {
                return new PolyPointPointActiveState(pointHandle, ConnectedPolyPointBaseState.this, controller, component);
            }

            @Override
            public MouseState handleActiveLine(LineHandle lineHandle) {
                return new ConnectedPolyPointLineActiveState(lineHandle, ConnectedPolyPointBaseState.this, controller, component);
            }

            @Override
            public MouseState handleActiveHotSpot(HotSpotHandle hotSpotHandle) {
                return new HotSpotActiveState(hotSpotHandle, ConnectedPolyPointBaseState.this, controller, component);
            }
        });
    }

    @Override
    public MouseState mousePressed(ImageDisplayMouseListener.Button button, final MousePosition mousePosition, ModifierSet modifiers, final JComponent component) {
        // The on-shape test uses the relative image location, while the element lookup uses the
        // absolute layer pixel location.
        if (controller.isOnShape(mousePosition.getRelativeImageLocation())) {
            // place moving state
            return new MovingState(this, controller);
        }

        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // A release over the shape is consumed and keeps this state.
        if (controller.isOnShape(mousePosition.getRelativeImageLocation())) {
            return this;
        }

        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseMoved(final MousePosition mousePosition, ModifierSet modifiers, final JComponent component) {
        // The three mappings here repeat those in mouseClicked, so hovering already enters the
        // active states.
        return controller.switchOnActiveElement(mousePosition.getAbsoluteLayerPixelLocation(), new ConnectedPolyPointActiveElementSwitch() {
            @Override
            public MouseState handleActivePoint(PointHandle pointHandle) {
                return new PolyPointPointActiveState(pointHandle, ConnectedPolyPointBaseState.this, controller, component);
            }

            @Override
            public MouseState handleActiveLine(LineHandle lineHandle) {
                return new ConnectedPolyPointLineActiveState(lineHandle, ConnectedPolyPointBaseState.this, controller, component);
            }

            @Override
            public MouseState handleActiveHotSpot(HotSpotHandle hotSpotHandle) {
                return new HotSpotActiveState(hotSpotHandle, ConnectedPolyPointBaseState.this, controller, component);
            }
        });
    }

    @Override
    public MouseState mouseDragged(final ImageDisplayMouseListener.Button button, final MousePosition mousePosition, final ModifierSet modifiers, final JComponent component) {
        // Drags are never handled in this state.
        return NOT_HANDLED;
    }

    /**
     * No setup or teardown is needed, because the state holds only the controller.
     */
    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }
}
