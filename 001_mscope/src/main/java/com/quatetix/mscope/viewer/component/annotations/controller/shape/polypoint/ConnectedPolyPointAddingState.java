/*
 * Mouse state for drawing a new connected poly-point annotation. Each left press fixes the
 * trailing point where it is and adds a fresh trailing point, which then follows the mouse.
 * Dragging with the left button also drops extra points once the cursor has moved far enough,
 * which builds a freehand path. A right single click or any double click trims trailing points and
 * switches to ConnectedPolyPointBaseState. The fields track the anchor added by the first press,
 * the trailing point and the pixel location where the last point was dropped.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;

import javax.swing.JComponent;

class ConnectedPolyPointAddingState extends AbstractPolyPointAddingState {
    /**
     * This is compared against a squared pixel distance, so a drag drops a new point after moving
     * about 5 pixels; a move of (3, 4) gives 9 + 16 = 25 and adds one.
     */
    public static final int DRAG_DROP_POINT_THRESHOLD = 25;

    private final ConnectedPolyPointController controller;
    private PointHandle initialPoint;
    // active point being placed while dragging / moving
    private PointHandle activePoint;

    /**
     * Set on each press and after each point dropped by a drag. It is null after a release, so
     * drags drop no points until the next press.
     */
    private PixelLocation lastDragLocation;

    public ConnectedPolyPointAddingState(ConnectedPolyPointController controller) {
        this.controller = controller;
    }

    @Override
    public MouseState mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (clickCount == 1
                && button == ImageDisplayMouseListener.Button.BUTTON3) {
            // Drops the trailing point that was following the mouse. The handle is then reset so
            // that deactivate does not remove a second point.
            controller.removeLastPoint();
            this.activePoint = PointHandle.NO_POINT_HANDLE;
            return new ConnectedPolyPointBaseState(controller);
        }
        if (clickCount == 2) {
            // Each press of a double click adds a point, so two are removed: the point added by
            // the second press and the one it fixed. The vertex that the first press fixed at the
            // double-click location is kept.
            controller.removeLastPoint();
            controller.removeLastPoint();
            this.activePoint = PointHandle.NO_POINT_HANDLE;
            return new ConnectedPolyPointBaseState(controller);
        }

        return this;
    }

    @Override
    public MouseState mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (button == ImageDisplayMouseListener.Button.BUTTON1) {
            if (this.initialPoint == null) {
                // this point will be removed on deactivate if there are only two points
                this.initialPoint = controller.addPoint(mousePosition.getRelativeImageLocation());
            }

            // Adding a new trailing point leaves the previous one where the mouse moved it, which
            // makes it a fixed vertex.
            this.activePoint = controller.addPoint(mousePosition.getRelativeImageLocation());
            lastDragLocation = mousePosition.getAbsoluteLayerPixelLocation();
        }

        return this;
    }

    @Override
    public MouseState mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        lastDragLocation = null;
        // Restores the flag that mouseDragged clears.
        controller.setSelectionOngoing(true);
        return this;
    }

    @Override
    public MouseState mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        PointHandle _activePoint = this.activePoint;
        // activePoint stays null until the first press.
        if (_activePoint != null) {
            _activePoint.updatePoint(mousePosition.getRelativeImageLocation());
        }

        return this;
    }

    @Override
    public MouseState mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (button == ImageDisplayMouseListener.Button.BUTTON1) {
            controller.setSelectionOngoing(false); // actively placing annotation

            final PixelLocation _last = lastDragLocation;

            PointHandle _activePoint = this.activePoint;
            if (_activePoint != null) {
                _activePoint.updatePoint(mousePosition.getRelativeImageLocation());
            }

            // Runs only after a press has set lastDragLocation. The new point becomes the trailing
            // one, and the next distance is measured from here.
            if (_last != null
                    && _last.getDifference(mousePosition.getAbsoluteLayerPixelLocation()).getDiagonalLengthSq() >= DRAG_DROP_POINT_THRESHOLD) {
                this.activePoint = controller.addPoint(mousePosition.getRelativeImageLocation());

                lastDragLocation = mousePosition.getAbsoluteLayerPixelLocation();
            }
        }

        return this;
    }

    @Override
    public void activate() {
        // Before drawing starts, makes the annotation visible, marks a selection as ongoing and
        // fixes the shape rotation to the current view.
        controller.setAnnotationVisible();
        controller.setSelectionOngoing(true);
        controller.lockRotation();
    }

    @Override
    public void deactivate() {
        controller.setSelectionOngoing(false);

        if (controller.getPointCount() == 2) {
            // first point was an anchor
            controller.removePoint(initialPoint);
        }
        // If no press ever happened, activePoint is still null; removePoint ignores a null handle.
        if (this.activePoint != PointHandle.NO_POINT_HANDLE) {
            controller.removePoint(this.activePoint);
            this.activePoint = PointHandle.NO_POINT_HANDLE;
        }
    }
}
