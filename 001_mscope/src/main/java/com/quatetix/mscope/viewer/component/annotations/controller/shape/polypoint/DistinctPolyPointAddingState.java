package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

import javax.swing.JComponent;

/** The state used to add a new polypoint. */
class DistinctPolyPointAddingState extends AbstractPolyPointAddingState
{
    private final PolyPointController controller;
    /**
     * Not final: this flag is cleared after the first activation. That way the one-time setup runs
     * only once per state instance, even though point states keep returning to this one.
     */
    private boolean newAnnotation;

    /**
     * Creates a DistinctPolyPointAddingState
     *
     * @param controller the controller to modify
     */
    public DistinctPolyPointAddingState(final PolyPointController controller, final boolean newAnnotation)
    {
        this.controller = controller;
        this.newAnnotation = newAnnotation;
    }

    @Override
    public MouseState mouseClicked(final ImageDisplayMouseListener.Button button,
                                   final int clickCount,
                                   final MousePosition mousePosition,
                                   final ModifierSet modifiers,
                                   final JComponent component)
    {
        final PointHandle pointHandle =
                controller.getPoint(mousePosition.getAbsoluteLayerPixelLocation());
        // Existing points are hit-tested first. A click on a point goes to that point's active
        // state, which returns here afterwards, and no new point is added.
        if (pointHandle != PointHandle.NO_POINT_HANDLE)
        {
            // There is an interactive element that will handle this click
            return new PolyPointPointActiveState(pointHandle, this, controller,
                    component);
        }

        // This check is the exact opposite of the delete check in PolyPointPointActiveState: alt
        // on any platform, or any modifier on macOS. So a click that deletes a point never also
        // adds one.
        if (clickCount <= 1 && !modifiers.isAltDown() && (OS.getCurrentOS() != OS.MACOS ||
                !modifiers.isAnyModifierDown()))
        {
            // We're still in the creation phase so we'll just add more points, unless this was a double-click or a
            // alt/ctrl/cmd-click which is meant to delete a point in this state

            controller.addPoint(mousePosition.getRelativeImageLocation());
        }

        return this;
    }

    @Override
    public MouseState mousePressed(final ImageDisplayMouseListener.Button button,
                                   final MousePosition mousePosition,
                                   final ModifierSet modifiers,
                                   final JComponent component)
    {
        // Presses, releases and drags are left unhandled here. Moving a point is done in
        // PolyPointPointActiveState.
        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseReleased(final ImageDisplayMouseListener.Button button,
                                    final MousePosition mousePosition,
                                    final ModifierSet modifiers,
                                    final JComponent component)
    {
        return NOT_HANDLED;
    }

    @Override
    public MouseState mouseMoved(final MousePosition mousePosition,
                                 final ModifierSet modifiers,
                                 final JComponent component)
    {
        final PointHandle pointHandle =
                controller.getPoint(mousePosition.getAbsoluteLayerPixelLocation());
        if (pointHandle != PointHandle.NO_POINT_HANDLE)
        {
            // There is an interactive element under the mouse that will handle further events
            return new PolyPointPointActiveState(pointHandle, this, controller,
                    component);
        }

        return this;
    }

    @Override
    public MouseState mouseDragged(final ImageDisplayMouseListener.Button button,
                                   final MousePosition mousePosition,
                                   final ModifierSet modifiers,
                                   final JComponent component)
    {
        return NOT_HANDLED;
    }

    @Override
    public void activate()
    {
        // Returning from a point state activates this state again. Because the flag is reset
        // below, that does not repeat the visibility change or the rotation lock.
        if (newAnnotation)
        {
            // If we're adding a new Annotation, this is the first time that the add point state will be activated. We
            // should clear the "Editing" flag and make the path visible.
            controller.setAnnotationVisible();
            controller.lockRotation();
            this.newAnnotation = false;
        }
    }

    /**
     * There is nothing to undo, because activate only does one-time setup.
     */
    @Override
    public void deactivate()
    {
        // Do nothing
    }
}
