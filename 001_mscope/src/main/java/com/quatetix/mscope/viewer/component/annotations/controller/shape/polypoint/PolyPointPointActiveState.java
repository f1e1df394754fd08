package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * The state entered when the mouse is hovering over a point. Dragging will move the point, and an alt-click
 * (or any modified click on macOS) will delete the point.
 */
class PolyPointPointActiveState implements MouseState
{
    private final PointHandle point;
    private final MouseState returnState;
    private final PolyPointController controller;
    private final JComponent component;

    /**
     * Creates a PolyPointPointActiveState
     *
     * @param point       the PointHandle associated with this state
     * @param returnState the state to return to when the point is no longer being hovered over
     */
    public PolyPointPointActiveState(final PointHandle point, final MouseState returnState,
                                     final PolyPointController controller,
                                     final JComponent component)
    {
        this.point = point;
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
        // Deletion is triggered by alt on any platform, or by any modifier on macOS.
        // DistinctPolyPointAddingState skips adding a point for exactly these clicks.
        if (modifiers.isAltDown() || (OS.getCurrentOS() == OS.MACOS &&
                modifiers.isAnyModifierDown()))
        {
            // Because the point was clicked on and the alt/ctrl/cmd key was held while it was clicked, this point must
            // be deleted. After this deletion, there can be no active point, and the state will go back to the
            // return state
            controller.removePoint(point);
            // The removed point can no longer be the active point, so control leaves this state.
            return returnState;
        }

        return this;
    }

    @Override
    public MouseState mousePressed(final ImageDisplayMouseListener.Button button,
                                   final MousePosition mousePosition,
                                   final ModifierSet modifiers,
                                   final JComponent component)
    {
        // Presses are claimed rather than returned as NOT_HANDLED, so this state stays in place
        // for the drag that may follow.
        return this;
    }

    @Override
    public MouseState mouseReleased(final ImageDisplayMouseListener.Button button,
                                    final MousePosition mousePosition,
                                    final ModifierSet modifiers,
                                    final JComponent component)
    {
        // A release ends any drag that was marking the selection as ongoing.
        controller.setSelectionOngoing(false);
        return this;
    }

    @Override
    public MouseState mouseMoved(final MousePosition mousePosition,
                                 final ModifierSet modifiers,
                                 final JComponent component)
    {
        // While the pointer stays over the point, the move is left unhandled. Once it leaves,
        // control goes back to the return state.
        if (!controller.isActiveElement(point, mousePosition.getAbsoluteLayerPixelLocation()))
        {
            return returnState;
        }

        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseDragged(final ImageDisplayMouseListener.Button button,
                                   final MousePosition mousePosition,
                                   final ModifierSet modifiers,
                                   final JComponent component)
    {
        // Each drag event flags the selection as ongoing and moves the point to the pointer's
        // current image-relative location.
        controller.setSelectionOngoing(true);
        point.updatePoint(mousePosition.getRelativeImageLocation());
        return this;
    }

    @Override
    public void activate()
    {
        controller.setActivePoint(point);
        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void deactivate()
    {
        // The ongoing flag is also cleared here, so leaving this state in the middle of a drag
        // does not leave it set.
        component.setCursor(null);
        controller.unsetActivePoint();
        controller.setSelectionOngoing(false);
    }
}
