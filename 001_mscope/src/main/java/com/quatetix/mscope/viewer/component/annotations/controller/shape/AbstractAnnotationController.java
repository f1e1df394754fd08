/*
 * Drives editing of one annotation model through a chain of mouse states: each mouse event from
 * the image display goes to the current MouseState, which returns the state that should handle it
 * next. On a change of state the old state is deactivated, the new one activated, and the same
 * event is sent again to the new state, so one event can pass through several states. Subclasses
 * supply the model conversion and the starting states for drawing a new shape or editing a drawn
 * one, and setAnnotationModel picks between them. Hot-spot lookups and on-shape tests convert the
 * shape to pixels using the layer size of the painted image position.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.AbstractSelectionIndicator;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.annotations.AnnotationUtils;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import javax.swing.JComponent;

public abstract class AbstractAnnotationController<A extends AnnotationModel> extends AbstractSelectionIndicator implements StateAnnotationController, Destroyable {
    /**
     * Queried at each hot-spot and hit test rather than cached, so the layer size used is that of
     * the image as painted at that moment.
     */
    private final Provider<PaintedImagePosition> imagePositionProvider;
    private final Provider<Boolean> editableProvider;
    /**
     * Starts at NO_MOUSE_STATE and is only reassigned through setState, which calls deactivate on
     * the old value first.
     */
    private MouseState currentState = MouseState.NO_MOUSE_STATE;
    /**
     * Holds the subclass-typed result of convertAnnotationModel, or null when no annotation is
     * assigned to this controller.
     */
    private A annotationModel = null;

    public AbstractAnnotationController(Provider<PaintedImagePosition> imagePositionProvider, Provider<Boolean> editableProvider) {
        this.imagePositionProvider = imagePositionProvider;
        this.editableProvider = editableProvider;
    }


    @Override
    public void destroy() {
        // The try/finally makes the parent's destroy run even if deactivating the current state
        // throws.
        try {
            setState(MouseState.NO_MOUSE_STATE);
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // Events are ignored unless editing is allowed and the model is in editing mode; see
        // isActive.
        if (!isActive())
            return false;
        MouseState nextState = currentState.mouseClicked(button, clickCount, mousePosition, modifiers, component);
        // NOT_HANDLED leaves the event to other listeners, so false is returned and the state is
        // kept.
        if (nextState == MouseState.NOT_HANDLED)
            return false;
        // A state that returns itself has consumed the event.
        if (nextState == currentState)
            return true;
        // On a transition the same event is dispatched again through this method, so the state
        // just entered also sees the event that caused the transition; the recursion ends once a
        // state keeps itself or returns NOT_HANDLED.
        setState(nextState);
        return mouseClicked(button, clickCount, mousePosition, modifiers, component);
    }

    @Override
    public boolean mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (!isActive())
            return false;
        MouseState nextState = currentState.mousePressed(button, mousePosition, modifiers, component);
        if (nextState == MouseState.NOT_HANDLED)
            return false;
        if (nextState == currentState)
            return true;
        setState(nextState);
        return mousePressed(button, mousePosition, modifiers, component);
    }

    @Override
    public boolean mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (!isActive())
            return false;
        MouseState nextState = currentState.mouseReleased(button, mousePosition, modifiers, component);
        if (nextState == MouseState.NOT_HANDLED)
            return false;
        if (nextState == currentState)
            return true;
        setState(nextState);
        return mouseReleased(button, mousePosition, modifiers, component);
    }

    @Override
    public boolean mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (!isActive())
            return false;
        MouseState nextState = currentState.mouseDragged(button, mousePosition, modifiers, component);
        if (nextState == MouseState.NOT_HANDLED)
            return false;
        if (nextState == currentState)
            return true;
        setState(nextState);
        return mouseDragged(button, mousePosition, modifiers, component);
    }

    @Override
    public boolean mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        if (!isActive())
            return false;
        MouseState nextState = currentState.mouseMoved(mousePosition, modifiers, component);
        if (nextState == MouseState.NOT_HANDLED)
            return false;
        if (nextState == currentState)
            return true;
        setState(nextState);
        // Example of the re-dispatch: HotSpotActiveState returns its return state when the pointer
        // leaves the hot spot, and that return state then receives the same move.
        return mouseMoved(mousePosition, modifiers, component);
    }

    /**
     * Checked first by each of the five mouse methods; needs the editable flag true, a model
     * present, and that model in editing mode.
     */
    protected boolean isActive() {
        AnnotationModel annotationModel = getAnnotationModel();
        return editableProvider.getValue() && annotationModel != null && annotationModel.isEditing();
    }

    public void setAnnotationModel(AnnotationModel annotationModel) {
        // Any change of model, compared by identity, drops the current state first, so a state
        // built for the old model is deactivated before the model is replaced.
        if (this.annotationModel != annotationModel) {
            setState(MouseState.NO_MOUSE_STATE);
        }

        // A null argument leaves the controller without a model; if a model was set before, the
        // state was already reset just above.
        if (annotationModel == null) {
            this.annotationModel = null;
            return;
        }
        this.annotationModel = convertAnnotationModel(annotationModel);
        // A starting state is chosen only when idle and the model is editing: a drawn shape starts
        // in the editing state, an undrawn one in the state for a new shape. Setting the same
        // model again while a state is active keeps that state.
        if (annotationModel.isEditing() && currentState == MouseState.NO_MOUSE_STATE) {
            if (annotationModel.isDrawn()) {
                setState(getInitialMouseStateEditing());
            } else {
                setState(getInitialMouseStateNew());
            }
        }
    }

    protected A getAnnotationModel() {
        return annotationModel;
    }


    /**
     * The old state is deactivated before the new one is activated, so cleanup such as
     * HotSpotActiveState clearing the cursor cannot undo what the new state has just set.
     */
    private void setState(MouseState state) {
        currentState.deactivate();
        currentState = state;
        state.activate();
    }

    //
    // Move
    //
    @Override
    public void move(double relDiffX, double relDiffY) {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null)
            annotationModel.move(relDiffX, relDiffY);
    }

    //
    // Hotspot
    //
    @Override
    public void setActiveHotSpot(AnnotationShape.Direction direction) {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null)
            annotationModel.setActiveHotSpot(direction);
    }

    /**
     * Passing null clears the model's active hot spot.
     */
    @Override
    public void unsetActiveHotSpot() {
        setActiveHotSpot(null);
    }

    /**
     * Shape modification is reported through the selection-ongoing flag inherited from
     * AbstractSelectionIndicator.
     */
    @Override
    public void setShapeModificationOngoing(boolean modificationOngoing) {
        setSelectionOngoing(modificationOngoing);
    }

    /**
     * Tests the pointer's layer pixel location against the shape; with no model, or
     * Direction.NONE, the result is NO_HOT_SPOT_HANDLE, otherwise a new handle bound to this model
     * and that direction.
     */
    @Override
    public HotSpotHandle getHotSpotHandle(PixelLocation absoluteLayerPixelLocation) {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null) {
            PaintedImagePosition imagePosition = imagePositionProvider.getValue();
            PixelDimension referenceDimension = imagePosition.getLayer().getLayerSize();
            AnnotationShape.Direction dir = AnnotationUtils.getHotSpotDirection(annotationModel.getAnnotation().getShape(), absoluteLayerPixelLocation, referenceDimension);
            if (dir != AnnotationShape.Direction.NONE)
                return new HotSpotHandleImpl(dir, annotationModel);
        }
        return HotSpotHandle.NO_HOT_SPOT_HANDLE;
    }

    /**
     * Decides whether element is still under the pointer. Cheap rejections come first: no model,
     * or shape bounds not intersecting the painted image. A subclass may then decide through
     * isActiveElementAux; otherwise a fresh handle is computed and compared with equals, which
     * holds when it refers to the same model and direction as element, for example the handle kept
     * by HotSpotActiveState.
     */
    @Override
    public boolean isActiveElement(Object element, PixelLocation absoluteLayerPixelLocation) {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel == null)
            return false;

        PaintedImagePosition imagePosition = imagePositionProvider.getValue();
        PixelDimension referenceDimension = imagePosition.getLayer().getLayerSize();
        PixelArea annotationBounds = annotationModel.getAnnotation().getShape().getPixelBoundingArea(referenceDimension);

        if (!imagePosition.isIntersecting(annotationBounds))
            return false;

        Boolean aux = isActiveElementAux(element, absoluteLayerPixelLocation);
        if (aux != null)
            return aux;

        HotSpotHandle hotSpotHandle = getHotSpotHandle(absoluteLayerPixelLocation);
        return hotSpotHandle != HotSpotHandle.NO_HOT_SPOT_HANDLE && hotSpotHandle.equals(element);
    }

    /**
     * Hook for subclasses: return TRUE or FALSE to decide, or null to fall back to the hot-spot
     * comparison.
     */
    protected Boolean isActiveElementAux(Object element, PixelLocation absoluteLayerPixelLocation) {
        return null;
    }

    @Override
    public boolean isOnShape(RelativeLocation location) {
        AnnotationModel annotationModel = getAnnotationModel();
        return annotationModel != null && AnnotationUtils.isLocationOnShape(location, annotationModel.getAnnotation(), imagePositionProvider.getValue().getLayer().getLayerSize());
    }

    /**
     * Narrows the general model to the subclass's type; the result becomes the stored model.
     */
    protected abstract A convertAnnotationModel(AnnotationModel annotationModel);

    /**
     * State entered when an editing model has no drawn shape yet.
     */
    protected abstract MouseState getInitialMouseStateNew();

    /**
     * State entered when an editing model is already drawn.
     */
    protected abstract MouseState getInitialMouseStateEditing();


    /**
     * Handle for one hot spot of one model; dragging it resizes the model in the stored direction.
     */
    private static class HotSpotHandleImpl implements HotSpotHandle {
        private final AnnotationShape.Direction direction;
        private final AnnotationModel annotationModel;

        private HotSpotHandleImpl(AnnotationShape.Direction direction, AnnotationModel annotationModel) {
            this.direction = direction;
            this.annotationModel = annotationModel;
        }

        @Override
        public void updateHotSpot(RelativeLocation relativeImageLocation, PixelDimension referenceDimension) {
            annotationModel.handleAnnotationEditingResizing(relativeImageLocation, direction, referenceDimension);
        }

        @Override
        public AnnotationShape.Direction getDirection() {
            return direction;
        }

        /**
         * Identity of the model plus equal direction, so two handles computed at different times
         * for the same spot compare equal.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HotSpotHandleImpl)) return false;

            HotSpotHandleImpl that = (HotSpotHandleImpl) o;

            return annotationModel == that.annotationModel && !(direction != null ? !direction.equals(that.direction) : that.direction != null);

        }

        /**
         * Consistent with equals, since identical model objects share one hashCode.
         */
        public int hashCode() {
            int result = (direction != null ? direction.hashCode() : 0);
            result = 31 * result + (annotationModel != null ? annotationModel.hashCode() : 0);
            return result;
        }
    }
}
