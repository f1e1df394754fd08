/*
 * Handles the mouse while it hovers over one connecting line of a polypoint annotation, and is
 * entered with the state to go back to afterwards. On activation it marks the line as active on
 * the controller and shows a move cursor. Each mouse move re-tests the line against the cursor
 * position and hands control back to the return state once the line is no longer the active
 * element. A double click inserts a new point between the line's two end points at the click
 * position and then also goes back. Release events are absorbed, and deactivation undoes the
 * activation steps in reverse order.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MovingState;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * The state activated when the mouse is hovering over a line. A double click will insert a new point into the
 * annotation.
 */
class ConnectedPolyPointLineActiveState extends MovingState
{
    private final LineHandle lineHandle;
    private final MouseState returnState;
    private final ConnectedPolyPointController controller;
    private final JComponent component;

    /**
     * Creates a ConnectedPolyPointLineActiveState
     *
     * @param lineHandle  the line that will be active
     * @param returnState the state to return to when the line is no longer being hovered over
     */
    public ConnectedPolyPointLineActiveState(final LineHandle lineHandle, final MouseState returnState,
                                             final ConnectedPolyPointController controller,
                                             final JComponent component)
    {
        super(returnState, controller);
        this.lineHandle = lineHandle;
        this.returnState = returnState;
        this.controller = controller;
        this.component = component;
    }

    @Override
    public MouseState mouseClicked(final ImageDisplayMouseListener.Button button,
                                   final int clickCount,
                                   final MousePosition mousePosition,
                                   final ModifierSet modifiers,
                                   final JComponent component)
    {
        // Only a double click edits the annotation; a single click keeps this state so hovering
        // carries on.
        if (clickCount == 2)
        {
            // The new point goes between end points A and B, at the click position in relative
            // image coordinates rather than the pixel coordinates used for hit testing.
            controller.insertPoint(lineHandle.getPointA(), lineHandle.getPointB(),
                    mousePosition.getRelativeImageLocation());
            // After insertion control goes back to returnState rather than staying on this line
            // handle.
            return returnState;
        }

        return this;
    }

    @Override
    public MouseState mouseReleased(final ImageDisplayMouseListener.Button button,
                                    final MousePosition mousePosition,
                                    final ModifierSet modifiers,
                                    final JComponent component)
    {
        // Ignoring release events for this type of line, but should not propagate
        return this;
    }

    @Override
    public MouseState mouseMoved(final MousePosition mousePosition,
                                 final ModifierSet modifiers,
                                 final JComponent component)
    {
        // The hit test uses the absolute layer pixel location; a false result means the cursor has
        // left this line.
        if (!controller.isActiveElement(lineHandle, mousePosition.getAbsoluteLayerPixelLocation()))
        {
            return returnState;
        }

        return this;
    }

    @Override
    public void activate()
    {
        super.activate();
        controller.setActiveLine(lineHandle);
        // The move cursor stays set until deactivate clears it.
        component.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    @Override
    public void deactivate()
    {
        // Passing null makes the component use its parent's cursor again; the steps run in the
        // reverse order of activate, so super.deactivate comes last.
        component.setCursor(null);
        controller.unsetActiveLine();
        super.deactivate();
    }
}
