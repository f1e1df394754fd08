package com.quatetix.mscope.viewer.component.annotations.listview;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.Function;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * An extension of AbstractViewModel that tracks a given Annotation to determine when it has changed or has been
 * selected, and sends notifications when those events occur.
 */
abstract class AbstractAnnotationViewModel extends AbstractViewModel implements Destroyable
{
    private final AnnotationModel annotation;
    protected final ObservableProvider<AnnotationModel> activeAnnotationProvider;
    private final ObservableProvider<Boolean> isReorderingStateProvider;
    protected final Function<AnnotationModel, Boolean> visibilityFunction;

    /**
     * isSelected is set in the constructor. isVisible and canChangeVisibility start false until
     * updateVisibility and updateVisibilityChangeability are called.
     */
    private boolean isSelected;
    private boolean isVisible;
    private boolean canChangeVisibility;

    /**
     * Creates an AbstractAnnotationViewModel
     *
     * @param annotation                 the Annotation
     * @param activeAnnotationProvider   the currently active AnnotationModel
     * @param isReorderingStateProvider  the provider determining if the Annotations can be reordered
     * @param visibilityFunction         the function determining Annotation visibility
     */
    AbstractAnnotationViewModel(final AnnotationModel annotation,
                                final ObservableProvider<AnnotationModel> activeAnnotationProvider,
                                final ObservableProvider<Boolean> isReorderingStateProvider,
                                final Function<AnnotationModel, Boolean> visibilityFunction)
    {
        this.annotation = annotation;
        this.activeAnnotationProvider = activeAnnotationProvider;
        this.isReorderingStateProvider = isReorderingStateProvider;
        this.visibilityFunction = visibilityFunction;

        // The observer fields are declared further down, but field initializers run before the
        // constructor body, so both are non-null here.
        activeAnnotationProvider.addObserver(activeAnnotationObserver);
        visibilityFunction.addObserver(visibilityFunctionObserver);

        // The initial selection is an identity comparison with the active model, and no
        // notification is sent for it.
        isSelected = activeAnnotationProvider.getValue() == annotation;
    }

    @Override
    public void destroy()
    {
        // try/finally makes sure super.destroy runs even if removing an observer throws.
        try
        {
            // Remove the observers so they no longer hold on to this view model
            activeAnnotationProvider.removeObserver(activeAnnotationObserver);
            activeAnnotationObserver = null;
            visibilityFunction.removeObserver(visibilityFunctionObserver);
            visibilityFunctionObserver = null;
        }
        finally
        {
            super.destroy();
        }
    }

    /** @return whether or not drag and drop for this AbstractAnnotationViewModel is enabled */
    public boolean isDndEnabled()
    {
        // The Boolean is unboxed, so the provider must hold a non-null value.
        return isReorderingStateProvider.getValue();
    }

    /** @return the AnnotationModel for this viewmodel */
    public AnnotationModel getAnnotation()
    {
        return annotation;
    }

    /** @return the description associated with the Annotation */
    public String getDescription()
    {
        return annotation.getAnnotation().getDescription();
    }

    /** @return the creator name for the Annotation */
    public String getCreatorName()
    {
        return annotation.getAnnotation().getCreatorName();
    }

    /** @return true if the Annotation has changed, false otherwise */
    public boolean isAnnotationChanged()
    {
        // An annotation still being edited counts as changed even before any change has been
        // recorded.
        return annotation.hasBeenChanged() || annotation.isEditing();
    }

    /** @return true if the Annotation is currently selected, false otherwise */
    public boolean isAnnotationSelected()
    {
        return isSelected;
    }

    /** @return true if the Annotation is part of a selection, false otherwise */
    public abstract boolean isPartOfSelection();

    /** @return true if the Annotation is visible, false otherwise */
    public final boolean isAnnotationVisible()
    {
        return isVisible;
    }

    /** @param visible if the Annotation is visible */
    public final void setAnnotationVisible(final boolean visible)
    {
        // This sets the cached value without any notification. The next updateVisibility call
        // compares against it.
        this.isVisible = visible;
    }

    /** Updates the Annotation visibility @return true if it has changed, false otherwise */
    protected boolean updateVisibility()
    {
        // Only the cached value is updated here. The caller decides whether to send a notification
        // based on the return value.
        final boolean _isVisible = _isAnnotationVisible();
        if (isVisible != _isVisible)
        {
            this.isVisible = _isVisible;
            return true;
        }

        return false;
    }

    /** @return whether the annotation can change visibility */
    public final boolean canChangeAnnotationVisibility()
    {
        return canChangeVisibility;
    }

    /** Updates whether the annotation can change visibility @return true if changed, false otherwise */
    protected boolean updateVisibilityChangeability()
    {
        final boolean _canChangeVisibility = _canChangeVisibility();
        if (canChangeVisibility != _canChangeVisibility)
        {
            this.canChangeVisibility = _canChangeVisibility;
            return true;
        }

        return false;
    }

    /** Tracks if the Annotation has become active and how that should affect this ViewModel */
    protected void updateActiveAnnotationState()
    {
        // Selection means identity with the active model. A notification is sent only when the
        // selection actually flips.
        final boolean selected = activeAnnotationProvider.getValue() == annotation;
        if (selected != isSelected)
        {
            this.isSelected = selected;
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }

    /** @return the title of the Annotation */
    public abstract String getTitle();

    /**
     * Used by updateVisibility to determine the current visibility of the Annotation.
     *
     * @return whether or not the Annotation is currently visible
     */
    protected abstract boolean _isAnnotationVisible();

    /**
     * this method must be implemented by all subclasses to determine
     * whether or not annotation visibility can be changed
     */
    protected abstract boolean _canChangeVisibility();

    /** A ProviderObserver used to track which AnnotationModel is active */
    private ProviderObserver<AnnotationModel> activeAnnotationObserver = new ProviderObserver<AnnotationModel>()
    {
        @Override
        public void observableUpdate(final ObservableProvider<AnnotationModel> observable,
                                     final AnnotationModel parameter)
        {
            // Every change of the active annotation is checked, but observers are notified only
            // when this annotation's selection changes.
            updateActiveAnnotationState();
        }
    };

    /**
     * An update function used to track when the visibility function of the viewer changes, and notify this
     * AnnotationViewModel.
     */
    private NoParameterObserver<Function<AnnotationModel, Boolean>> visibilityFunctionObserver =
            new AbstractSwingNoParameterObserver<Function<AnnotationModel, Boolean>>()
            {
                @Override
                protected void swingObservableUpdate(final Function<AnnotationModel, Boolean> observable)
                {
                    // Only visibility is refreshed here; canChangeVisibility is not. A
                    // notification is sent only when the visibility value actually changed.
                    if (updateVisibility())
                    {
                        sendGenericNotification(NewModelChangeEventType.CHANGED);
                    }
                }
            };
}
