/*
 * Mouse state entered while the pointer rests on a hot spot of an annotation shape. Activation
 * marks the hot spot on the controller and shows a hand cursor; dragging resizes the shape through
 * the handle, and press and release bracket the modification. When a move takes the pointer off
 * the hot spot, the state it came from is returned, so the controller switches back and
 * deactivation clears the cursor and the flags.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import java.awt.Cursor;

import javax.swing.JComponent;

public class HotSpotActiveState implements MouseState {
    private final HotSpotHandle hotSpot;
    /**
     * State to resume once the pointer leaves the hot spot.
     */
    private final MouseState returnState;
    private final StateAnnotationController controller;
    private final JComponent component;

    public HotSpotActiveState(HotSpotHandle hotSpot, MouseState returnState, StateAnnotationController controller, JComponent component) {
        this.hotSpot = hotSpot;
        this.returnState = returnState;
        this.controller = controller;
        this.component = component;
    }

    @Override
    public MouseState mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        return this;
    }

    @Override
    public MouseState mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        controller.setShapeModificationOngoing(true);
        return this;
    }

    @Override
    public MouseState mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        controller.setShapeModificationOngoing(false);
        return this;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // While still over the same hot spot, NOT_HANDLED lets the move pass on to other listeners
        // and this state stays current.
        if (!controller.isActiveElement(hotSpot, mousePosition.getAbsoluteLayerPixelLocation()))
            return returnState;
        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        hotSpot.updateHotSpot(mousePosition.getRelativeImageLocation(), mousePosition.getLayerSize());
        return this;
    }

    @Override
    public void activate() {
        controller.setActiveHotSpot(hotSpot.getDirection());
        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void deactivate() {
        // Also clears the modification flag, so leaving in the middle of a drag does not leave it
        // set.
        component.setCursor(null);
        controller.setShapeModificationOngoing(false);
        controller.unsetActiveHotSpot();
    }
}
