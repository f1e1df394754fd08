/*
 * Routes mouse input on the image display to whichever shape controller matches the selected
 * annotation. Three controllers are created up front and registered as selection indicators.
 * updateDelegate gives the selected, editing model to one of them, chosen by the shape's type
 * code, and clears the model from the other two. The routing is recomputed whenever the annotation
 * list reports a ListModelChangedEvent or the image state changes. Clicks are first checked
 * against the annotation shapes to select or start editing; other events go straight to the
 * current delegate.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.commonviewer.common.display.mouselistener.AbstractImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.model.event.ListModelChangedEvent;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.general.DefaultAnnotationController;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint.ConnectedPolyPointController;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint.DistinctPolyPointController;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

public class AnnotationEditingMouseListener extends AbstractImageDisplayMouseListener implements Observer, Destroyable {
    private final DestroyableSupport ds = new DestroyableSupport();

    private final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider;
    private final AnnotationListModel annotationListModel;
    private final DefaultAnnotationController defaultMouseListener;
    private final ConnectedPolyPointController connectedPolyPointMouseListener;
    private final DistinctPolyPointController distinctPolyPointMouseListener;
    private final ActionNGWithParam<AnnotationModel> selectAction;
    private final ActionNGWithParam<AnnotationModel> startEditingAction;
    private final ViewerImageDisplayContext context;
    /**
     * Controller receiving mouse events; NO_DELEGATE when nothing is routed, so the mouse methods
     * can call it without null checks.
     */
    private AnnotationController delegate = NO_DELEGATE;
    /**
     * Model last routed to a controller; lets updateDelegate skip routing again when a
     * notification concerns the same model.
     */
    private AnnotationModel lastAnnotationModel;


    public AnnotationEditingMouseListener(ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider,
                                          Provider<PaintedImagePosition> imagePositionProvider,
                                          AnnotationListModel annotationListModel,
                                          Provider<Boolean> editableProvider,
                                          ActionNGWithParam<AnnotationModel> selectAction,
                                          ActionNGWithParam<AnnotationModel> startEditingAction,
                                          ViewerImageDisplayContext context) {
        this.imageStateProvider = imageStateProvider;
        this.annotationListModel = annotationListModel;
        this.selectAction = selectAction;
        this.startEditingAction = startEditingAction;
        this.context = context;

        // The factory methods are called during construction, so an override cannot rely on fields
        // of a subclass, which are not yet assigned at this point.
        defaultMouseListener = ds.d(createDefaultAnnotationController(imagePositionProvider, editableProvider, context));
        connectedPolyPointMouseListener = ds.d(createConnectedPolyPointController(imagePositionProvider, editableProvider, context));
        distinctPolyPointMouseListener = ds.d(createDistinctPolyPointController(imagePositionProvider, editableProvider, context));

        ds.u(context.addSelectionIndicator(defaultMouseListener));
        ds.u(context.addSelectionIndicator(connectedPolyPointMouseListener));
        ds.u(context.addSelectionIndicator(distinctPolyPointMouseListener));

        // Both observers lead to updateDelegate; mediaDescriptionObserver is already set here
        // because field initializers run before the constructor body.
        annotationListModel.addObserver(this);
        imageStateProvider.addObserver(mediaDescriptionObserver);
    }

    @Override
    public void destroy() {
        // Observers are removed first so that updateDelegate is not triggered during or after
        // teardown.
        imageStateProvider.removeObserver(mediaDescriptionObserver);
        mediaDescriptionObserver = null;
        annotationListModel.deleteObserver(this);
        // Resetting to NO_DELEGATE makes later mouse events return false instead of reaching the
        // controllers.
        delegate = NO_DELEGATE;
        ds.destroy();
    }


    public boolean mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        return delegate.mousePressed(button, mousePosition, modifiers, component);
    }

    public boolean mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        // Only the first annotation in list order whose shape contains the click is considered;
        // the break ends the search even if that annotation is not visible, and the click then
        // goes to the delegate. For a visible hit, one click selects it and a double click starts
        // editing unless it is already editing. The click is consumed here when the annotation is
        // not editing or nothing is routed; otherwise it also reaches the delegate, as with a
        // double click on the annotation being edited.
        for (AnnotationModel annotation : annotationListModel) {
            if (!annotation.getAnnotation().isLocationOnShape(mousePosition.getRelativeImageLocation(), mousePosition.getLayerSize()))
                continue;
            if (annotation.isVisible(context)) {
                if (clickCount == 1) {
                    selectAction.execute(annotation, "user");
                } else if (clickCount == 2 && !annotation.isEditing()) {
                    startEditingAction.execute(annotation, "user");
                }

                if (!annotation.isEditing() || delegate == NO_DELEGATE)
                    return true;
            }
            break;
        }

        return delegate.mouseClicked(button, clickCount, mousePosition, modifiers, component);
    }

    public boolean mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
        return delegate.mouseReleased(button, mousePosition, modifiers, component);
    }

    public boolean mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, ImageDisplayMouseListener.MotionOrigin motionOrigin, JComponent component) {
        // A drag without an image position is rejected before it reaches the delegate; the motion
        // origin is not passed on.
        return mousePosition != MousePosition.NO_MOUSE_POSITION && delegate.mouseDragged(button, mousePosition, modifiers, component);
    }

    public boolean mouseMoved(MousePosition mousePosition, ModifierSet modifiers, ImageDisplayMouseListener.MotionOrigin motionOrigin, JComponent component) {
        // Same check as for drags.
        return mousePosition != MousePosition.NO_MOUSE_POSITION && delegate.mouseMoved(mousePosition, modifiers, component);
    }

    public String getIdentifier() {
        return "annotations";
    }

    /**
     * Recomputes routing from the selection in context and the image state. With no selection or
     * no image, all controllers lose their model and routing is cleared. With a selection, routing
     * changes only when the selected model differs from lastAnnotationModel and is editing;
     * otherwise the current delegate stays.
     */
    private void updateDelegate() {
        AnnotationModel model = annotationListModel.getSelectedElement(context);
        if (model != null && imageStateProvider.getValue() != InteractiveImageDisplayContext.State.NO_IMAGE) {
            if (lastAnnotationModel != model && model.isEditing()) {
                lastAnnotationModel = model;
                // route by shape type code to the matching controller
                switch (model.getAnnotation().getShape().getShapeType()) {
                    // Codes 6 and 9 go to the connected poly-point controller; the other two are
                    // cleared first so that only one controller holds the model.
                    case 6:
                    case 9:
                        defaultMouseListener.setAnnotationModel(null);
                        distinctPolyPointMouseListener.setAnnotationModel(null);
                        connectedPolyPointMouseListener.setAnnotationModel(model);
                        delegate = connectedPolyPointMouseListener;
                        break;
                    // Code 11 gets no controller: all three are cleared and events fall to
                    // NO_DELEGATE, while lastAnnotationModel still records the model so the same
                    // selection is not routed again.
                    case 11:
                        defaultMouseListener.setAnnotationModel(null);
                        distinctPolyPointMouseListener.setAnnotationModel(null);
                        connectedPolyPointMouseListener.setAnnotationModel(null);
                        delegate = NO_DELEGATE;
                        break;
                    // Code 13 goes to the distinct poly-point controller.
                    case 13:
                        defaultMouseListener.setAnnotationModel(null);
                        connectedPolyPointMouseListener.setAnnotationModel(null);
                        distinctPolyPointMouseListener.setAnnotationModel(model);
                        delegate = distinctPolyPointMouseListener;
                        break;
                    // Any other code goes to the default controller.
                    default:
                        distinctPolyPointMouseListener.setAnnotationModel(null);
                        connectedPolyPointMouseListener.setAnnotationModel(null);
                        defaultMouseListener.setAnnotationModel(model);
                        delegate = defaultMouseListener;
                }
            }
        } else {
            // Clearing a controller that still holds a model also resets its mouse state to idle
            // through setAnnotationModel.
            defaultMouseListener.setAnnotationModel(null);
            connectedPolyPointMouseListener.setAnnotationModel(null);
            distinctPolyPointMouseListener.setAnnotationModel(null);
            // Forgetting the last model makes the next editing selection be routed again, even if
            // it is the same model.
            lastAnnotationModel = null;
            delegate = NO_DELEGATE;
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // Other notifications from the list model are ignored.
        if (!(arg instanceof ListModelChangedEvent))
            return;
        updateDelegate();
    }

    /**
     * Routes again when the image state changes; a change to NO_IMAGE clears all controllers.
     */
    private ProviderObserver<InteractiveImageDisplayContext.State> mediaDescriptionObserver = new ProviderObserver<InteractiveImageDisplayContext.State>() {
        @Override
        public void observableUpdate(ObservableProvider<InteractiveImageDisplayContext.State> observable, InteractiveImageDisplayContext.State parameter) {
            updateDelegate();
        }
    };

    /**
     * Null-object delegate: every callback returns false, so events pass on to other listeners.
     */
    private static final AnnotationController NO_DELEGATE = new AnnotationController() {
        @Override
        public boolean mouseClicked(ImageDisplayMouseListener.Button button, int clickCount, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
            return false;
        }

        @Override
        public boolean mousePressed(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
            return false;
        }

        @Override
        public boolean mouseReleased(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
            return false;
        }

        @Override
        public boolean mouseDragged(ImageDisplayMouseListener.Button button, MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
            return false;
        }

        @Override
        public boolean mouseMoved(MousePosition mousePosition, ModifierSet modifiers, JComponent component) {
            return false;
        }
    };

    /**
     * Protected factories let subclasses supply their own controllers; they run inside the
     * constructor.
     */
    protected DefaultAnnotationController createDefaultAnnotationController(Provider<PaintedImagePosition> imagePositionProvider, Provider<Boolean> editableProvider, ViewerImageDisplayContext context) {
        return new DefaultAnnotationController(imagePositionProvider, editableProvider, context);
    }

    protected ConnectedPolyPointController createConnectedPolyPointController(Provider<PaintedImagePosition> imagePositionProvider, Provider<Boolean> editableProvider, ViewerImageDisplayContext context) {
        return new ConnectedPolyPointController(imagePositionProvider, editableProvider, context);
    }

    protected DistinctPolyPointController createDistinctPolyPointController(Provider<PaintedImagePosition> imagePositionProvider, Provider<Boolean> editableProvider, ViewerImageDisplayContext context) {
        return new DistinctPolyPointController(imagePositionProvider, editableProvider, context);
    }
}
