/*
 * Turns mouse events on the image display into navigation and selection actions. Alt-modified
 * presses and drags drive a selection in bounding-box coordinates. Unmodified presses and
 * mouse-originated drags go to the shared MouseDragController. Every release closes both the
 * selection and the drag. Wheel and click events fire zoom actions, with Shift on the wheel
 * choosing layer-wise zoom. The constructor fetches the zoom actions from the navigation action
 * set once. Selection actions are looked up on each event. A true return means the listener
 * consumed the event.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;
import com.quatetix.mscope.viewer.component.navigation.planar.MouseDragController;

import javax.swing.JComponent;

class NavigationImageDisplayMouseListener extends AbstractImageDisplayMouseListener {
    private final MouseDragController mouseDragController;

    private final ActionNGNoParam zoomInAction;
    private final ActionNGNoParam zoomOutAction;
    private final ActionNGNoParam zoomInToLayerAction;
    private final ActionNGWithParam<PixelLocation> zoomInToLayerAtLocationAction;
    private final ActionNGNoParam zoomOutToLayerAction;
    private final ActionSet<SelectionAction> selectionActionSet;

    /**
     * Chooses which left click zooms in at the pointer. When false, a plain click zooms at the
     * clicked location and Alt+click zooms without it. When true, the two are swapped.
     */
    private final boolean mouseLocationOnAlt;

    NavigationImageDisplayMouseListener(ActionSet<NavigationAction> navigationActionSet, ActionSet<SelectionAction> selectionActionSet, MouseDragController mouseDragController, boolean mouseLocationOnAlt) {
        this.mouseDragController = mouseDragController;
        this.mouseLocationOnAlt = mouseLocationOnAlt;

        this.selectionActionSet = selectionActionSet;
        this.zoomInAction = navigationActionSet.getAction(NavigationAction.ZOOM_IN_ACTION);
        this.zoomOutAction = navigationActionSet.getAction(NavigationAction.ZOOM_OUT_ACTION);
        this.zoomInToLayerAction = navigationActionSet.getAction(NavigationAction.ZOOM_IN_TO_LAYER_ACTION);
        this.zoomInToLayerAtLocationAction = navigationActionSet.getAction(NavigationAction.ZOOM_IN_TO_LAYER_AT_LOCATION_ACTION);
        this.zoomOutToLayerAction = navigationActionSet.getAction(NavigationAction.ZOOM_OUT_TO_LAYER_ACTION);
    }

    public boolean mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, ImageDisplayMouseListener.MotionOrigin motionOrigin, JComponent source) {
        // With no position there is nothing to select or pan to, so the event is left unhandled.
        if(mousePosition == MousePosition.NO_MOUSE_POSITION) {
            return false;
        }
        // Alt takes precedence over panning, so an Alt drag only extends the selection and never
        // moves the view.
        if(modifiers.isAltDown()) {
            selectionActionSet.getAction(SelectionAction.UPDATE_SELECTION_ACTION).execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
            return true;
        }
        // Only real mouse motion pans the view. Motion from any other origin falls through to
        // false.
        if(motionOrigin == ImageDisplayMouseListener.MotionOrigin.MOUSE) {
            mouseDragController.mouseDragged(mousePosition.getViewportLocation());
            return true;
        }
        return false;
    }

    /**
     * Notches is ignored, so each wheel event zooms exactly one step whatever its size. Shift
     * switches from a plain zoom step to a whole-layer step. Directions other than forward and
     * backward are not consumed.
     */
    public boolean mouseWheelMoved(ImageDisplayMouseListener.WheelDirection direction, int notches, MousePosition position, ModifierSet modifiers, JComponent component) {
        switch(direction) {
            case FORWARD:
                if(modifiers.isShiftDown()) {
                    zoomInToLayerAction.execute("user");
                }
                else {
                    zoomInAction.execute("user");
                }
                return true;
            case BACKWARD:
                if(modifiers.isShiftDown()) {
                    zoomOutToLayerAction.execute("user");
                }
                else {
                    zoomOutAction.execute("user");
                }
                return true;
            default:
                return false;
        }
    }

    public boolean mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // An Alt press starts a selection and skips the drag controller. Any other press starts a
        // drag at the viewport location.
        if(modifiers.isAltDown()) {
            selectionActionSet.getAction(SelectionAction.START_SELECTION_ACTION).execute(mousePosition.getRelativeBoundingBoxLocation(), "user");
        }
        else {
            mouseDragController.mousePressed(mousePosition.getViewportLocation(), component);
        }
        return true;
    }

    public boolean mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // Both the selection and the drag are finished on every release, whatever the modifiers
        // are now. This closes either gesture even if Alt changed mid-drag.
        selectionActionSet.getAction(SelectionAction.FINISH_SELECTION_ACTION).execute("user");
        mouseDragController.mouseReleased(component);
        return true;
    }

    public boolean mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // Any click first clears the selection, even for buttons that are then not consumed.
        selectionActionSet.getAction(SelectionAction.RESET_SELECTION_ACTION).execute("user");
        switch(button) {
            case BUTTON1:
                // Example: with mouseLocationOnAlt false and Alt up, false ^ false is false and
                // negates to true, so the zoom targets the clicked layer pixel. With Alt down, the
                // plain layer zoom runs instead.
                if(!(mouseLocationOnAlt ^ modifiers.isAltDown())) {
                    zoomInToLayerAtLocationAction.execute(mousePosition.getAbsoluteLayerPixelLocation(), "user");
                }
                else {
                    zoomInToLayerAction.execute("user");
                }
                return true;
            case BUTTON3:
                // The right button always zooms out one layer, ignoring modifiers and position.
                zoomOutToLayerAction.execute("user");
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getIdentifier() {
        return "navigation";
    }

}
