/*
 * Applies the requested initial annotation visibility once, as an initial view policy. The
 * controller listens to the annotation list for its ready event and notifies its own observers
 * when readiness changes. setView chooses among the three cases using the same id list. When the
 * first requested non-group annotation lies on another frame, setView asks for a frame switch and
 * shows the annotations only once the slide at that frame reports AVAILABLE. Annotations are shown
 * one by one through showAnnotationAction with the source "system".
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.annotation.GroupShape;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Controller which makes the initially requested annotations visible.
 * Annotations visible policies:
 * 1) isAllVisible = initialAnnotations.size() == 1 && initialAnnotations.get(0) == -1: Set all annotations visible. {a,b,c,d}
 * 2) isAnyVisible = initialAnnotations contains a non-null, non-zero id: Set only requested annotations
 *    (and the members of requested groups) visible. {a,c}
 * 3) otherwise: Set no annotations visible. {}
 */
class InitialVisibleAnnotationsController extends AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy, Observer, Destroyable {
    private final AnnotationListModel annotationListModel;
    private final ActionNGWithParam<AnnotationModel> showAnnotationAction;
    private final ActionNGWithParam<Integer> switchFrameAction;
    private final List<Integer> initialAnnotations;
    private final ObservableProvider<DisplayedSlideDescription> activeSlideDescriptionProvider;
    private final ViewerImageDisplayContext context;

    /**
     * isReady reports this flag. It is set in the constructor and again on the first ready event
     * that arrives while it is false.
     */
    private volatile boolean annotationsReady = false;

    InitialVisibleAnnotationsController(
            final AnnotationListModel annotationListModel,
            final ActionNGWithParam<AnnotationModel> showAnnotationAction,
            final ActionNGWithParam<Integer> switchFrameAction,
            final Iterable<Integer> initialAnnotations,
            final ObservableProvider<DisplayedSlideDescription> activeSlideDescriptionProvider,
            final ViewerImageDisplayContext context) {
        this.annotationListModel = annotationListModel;
        this.showAnnotationAction = showAnnotationAction;
        this.switchFrameAction = switchFrameAction;
        this.activeSlideDescriptionProvider = activeSlideDescriptionProvider;
        this.context = context;
        // A null id list becomes an empty list, which neither the all-visible nor the selected
        // case accepts, so nothing is shown.
        this.initialAnnotations = (initialAnnotations != null) ? CollectionUtil.getItemsAsList(initialAnnotations) : Collections.<Integer>emptyList();

        annotationListModel.addObserver(this);

        // Readiness is read after subscribing, so a list that was already ready is recorded even
        // though no ready event will follow.
        annotationsReady = annotationListModel.isReady();
    }

    @Override
    public void destroy() {
        try {
            annotationListModel.deleteObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof AnnotationListModel && arg instanceof ModelChangedEvent) {
            final ModelChangedEvent event = (ModelChangedEvent) arg;
            // Only a ready event that arrives while the flag is still false is acted on. The flag
            // is re-read from the model instead of being set to true directly.
            if ("ANNOTATIONS_READY_EVENT".equals(event.getEventType()) && !annotationsReady) {
                annotationsReady = annotationListModel.isReady();
                notifyObservers(this);
            }
        }
    }

    @Override
    public void setView() {
        // The all-visible case must be tested first, because [-1] also passes isAnyVisible (-1 is
        // non-zero).
        if (isAllVisible()) {
            setAllAnnotationsVisible();
        } else if (isAnyVisible()) {
            setSelectedAnnotationsVisible();
        }
    }

    @Override
    public void dispose() {
        // Disposing only unregisters from the list model through destroy.
        destroy();
    }

    private void setAllAnnotationsVisible() {
        setAnnotationsVisible(annotationListModel);
    }

    private void setSelectedAnnotationsVisible() {
        // Example: for the list G1(requested), a, b, G2, c, d(requested), G1 turns group tracking
        // on, so G1, a and b are kept. G2 turns it off, so c is skipped, and d is kept because it
        // is requested, giving {G1, a, b, d}.
        boolean inRequestedGroup = false;

        final List<AnnotationModel> visibleAnnotations = new ArrayList<>(initialAnnotations.size());

        // A group annotation opens a section; its members follow it in the list until the next group
        for (AnnotationModel annotation : annotationListModel) {
            boolean isGroup = (annotation.getAnnotation().getShape() instanceof GroupShape);
            boolean isRequestedAnnotation = (initialAnnotations.contains(annotation.getAnnotation().getId()));

            if (isGroup) {
                inRequestedGroup = isRequestedAnnotation;
            }

            if (!isRequestedAnnotation && !inRequestedGroup) {
                continue;
            }

            visibleAnnotations.add(annotation);
        }

        // The frame comes from the first kept non-group annotation in list order. If only groups
        // were kept, frame stays -1 and the annotations are shown at once.
        int frame = -1;
        for (AnnotationModel annotation : visibleAnnotations) {
            if (!(annotation.getAnnotation().getShape() instanceof GroupShape)) {
                frame = annotation.getAnnotation().getFirstFrame();
                break;
            }
        }

        // A frame of 0 or less never causes a switch, and no switch is made when the active slide
        // is already at that stack position.
        if (frame > 0 && activeSlideDescriptionProvider.getValue().getMedia().getStackPosition() != frame) {
            final int _frame = frame;

            // The listener is registered before the switch runs, so an update fired during the
            // switch itself is still seen.
            activeSlideDescriptionProvider.addObserver(new ProviderObserver<DisplayedSlideDescription>() {
                @Override
                public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable, DisplayedSlideDescription parameter) {
                    // Updates for other frames are ignored. AVAILABLE shows the annotations and
                    // unregisters, FAILED unregisters without showing them, and any other state
                    // returns and keeps listening.
                    if (parameter.getMedia().getStackPosition() == _frame) {
                        switch (parameter.getState()) {
                            case AVAILABLE:
                                setAnnotationsVisible(visibleAnnotations);
                                break;
                            case FAILED:
                                break;
                            default:
                                return;
                        }
                        activeSlideDescriptionProvider.removeObserver(this);
                    }
                }
            });

            switchFrameAction.execute(frame, "system");
        } else {
            setAnnotationsVisible(visibleAnnotations);
        }

    }

    private void setAnnotationsVisible(Iterable<AnnotationModel> annotations) {
        for (AnnotationModel annotation : annotations) {
            // Annotations already visible in this context are skipped, so the action runs only for
            // hidden ones.
            if (!annotation.isVisible(context)) {
                showAnnotationAction.execute(annotation, "system");
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Enabled whenever a non-null, non-zero id was requested, which includes the all-visible
        // request [-1].
        return isAnyVisible();
    }

    @Override
    public boolean isReady() {
        return annotationsReady;
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public Lifespan getLifespan() {
        return InitialViewPolicy.Lifespan.USE_ONCE;
    }

    @Override
    public String getIdentifier() {
        return "annotations";
    }

    private boolean isAllVisible() {
        // The list must be exactly [-1]; for example, [-1, 5] fails here and falls through to the
        // selected case.
        return initialAnnotations.size() == 1 && initialAnnotations.get(0) == -1 ;
    }

    private boolean isAnyVisible() {
        for (Integer id : initialAnnotations) {
            // The null check comes before comparing with 0, because that comparison unboxes the
            // Integer.
            if (id != null && id != 0) {
                return  true;
            }
        }

        return false;
    }
}
