/*
 * Tracks the annotation a provider currently supplies and republishes two kinds of change to its
 * own observers: the provider switching to a different annotation, and the current annotation
 * itself changing. One annotation observer stays attached to whichever annotation is active and is
 * moved whenever the provider switches. Both paths notify with the active annotation, which may be
 * null. destroy detaches from the provider and from the active annotation.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.observer.AbstractSingleParameterObservable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.Observable;
import java.util.Observer;

/**
 * Responsible for observing the current annotation provider and forwarding updates.
 */
public class ActiveAnnotationObservable extends
        AbstractSingleParameterObservable<ActiveAnnotationObservable, AnnotationModel>
{
    private final ObservableProvider<AnnotationModel> currentAnnotationProvider;

    /**
     * The annotation that annotationObserver is currently attached to; null while the provider
     * supplies none.
     */
    private AnnotationModel activeAnnotation;

    /**
     * Creates a new instance.
     *
     * @param currentAnnotationProvider The {@link ObservableProvider} which provides
     *                                  the current {@link AnnotationModel}.
     */
    public ActiveAnnotationObservable(final ObservableProvider<AnnotationModel> currentAnnotationProvider)
    {
        this.currentAnnotationProvider = currentAnnotationProvider;
        currentAnnotationProvider.addObserver(currentAnnotationObserver);
        // No notification is sent for the initial value; observers only hear of later changes.
        activeAnnotation = currentAnnotationProvider.getValue();
        if (activeAnnotation != null)
        {
            activeAnnotation.addObserver(annotationObserver);
        }
    }

    @Override
    public void destroy()
    {
        currentAnnotationProvider.removeObserver(currentAnnotationObserver);
        currentAnnotationObserver = null;

        // The field is cleared through a local copy, so it is already null when the old annotation
        // is detached.
        final AnnotationModel previousAnnotation = activeAnnotation;
        activeAnnotation = null;

        if (previousAnnotation != null)
        {
            previousAnnotation.deleteObserver(annotationObserver);
        }
        annotationObserver = null;
    }

    /**
     * Obtains the active annotation.
     *
     * @return The active annotation.
     */
    public AnnotationModel getActiveAnnotation()
    {
        return activeAnnotation;
    }

    private ProviderObserver<AnnotationModel> currentAnnotationObserver = new ProviderObserver<AnnotationModel>()
    {
        @Override
        public void observableUpdate(
                final ObservableProvider<AnnotationModel> observableProvider,
                final AnnotationModel newActiveAnnotation)
        {
            // Identity comparison: if the provider re-supplies the same instance, nothing is moved
            // and no notification is sent.
            if (activeAnnotation != newActiveAnnotation)
            {
                // The observer is detached from the outgoing annotation first, so that
                // annotation's later changes are no longer forwarded.
                if (activeAnnotation != null)
                {
                    activeAnnotation.deleteObserver(annotationObserver);
                }
                activeAnnotation = newActiveAnnotation;
                if (activeAnnotation != null)
                {
                    activeAnnotation.addObserver(annotationObserver);
                }
                // This notification is also sent when the new annotation is null, so observers
                // learn that the active annotation was cleared.
                notifyObservers(ActiveAnnotationObservable.this, activeAnnotation);
            }
        }
    };

    private Observer annotationObserver = new Observer()
    {
        @Override
        public void update(final Observable annotationModel, final Object o)
        {
            // The update argument is ignored; observers always receive the current active
            // annotation.
            notifyObservers(ActiveAnnotationObservable.this, activeAnnotation);
        }
    };
}
