package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;

/**
 * View model for a window that is defined by an NG model parameter (specifically whether it is visible).
 *
 */
public class ModelParameterWindowModel<P extends Enum<P>> extends AbstractNewModel<ViewModelObserver>
    implements WindowModel, ObservableProvider<Boolean> {

    /** Observable support for this model */
    private final SingleParameterObservableSupportImpl<ObservableProvider<Boolean>, Boolean> observableSupport =
        new SingleParameterObservableSupportImpl<ObservableProvider<Boolean>, Boolean>();

    /** Title for this window */
    private final String title;

    /** Tooltip for this window */
    private final String tooltip;

    /** Parameter that specifies whether the window is visible */
    private final ParamId<Boolean, P> parameter;

    /** Model for underlying contents of the panel */
    private final ModelNG<P> model;

    /** Action to toggle whether this window is visible */
    private final ActionNGNoParam visibilityToggleAction;

    /**
     * Creates a new ModelParameterWindowModel, with an empty tooltip
     *
     * @param title Title to display in the window
     * @param parameter The boolean model parameter that controls whether this window is visible
     * @param model The model for this window
     * @param visibilityToggleAction Action that toggles whether the window is visible
     */
    public ModelParameterWindowModel(String title,
                                     ParamId<Boolean, P> parameter,
                                     ModelNG<P> model,
                                     ActionNGNoParam visibilityToggleAction) {
        // Uses an empty tooltip rather than null.
        this(title, "", parameter, model, visibilityToggleAction);
    }

    /**
     * Creates a new ModelParameterWindowModel.
     *
     * @param title Title to display in the window
     * @param tooltip The tooltip
     * @param parameter The boolean model parameter that controls whether this window is visible
     * @param model The model for this window
     * @param visibilityToggleAction Action that toggles whether the window is visible
     */
    public ModelParameterWindowModel(String title,
                                     String tooltip,
                                     ParamId<Boolean, P> parameter,
                                     ModelNG<P> model,
                                     ActionNGNoParam visibilityToggleAction) {
        // The observer adapter is chosen by whether the environment is headless.
        super(!SwingUtils.isHeadless() ? ViewModelObserver.ADAPTER : ViewModelObserver.TEST_ADAPTER);
        this.title = title;
        this.tooltip = tooltip;
        this.parameter = parameter;
        this.model = model;
        this.visibilityToggleAction = visibilityToggleAction;
        // Registered for this model's lifetime; destroy removes it.
        this.model.addObserver(modelObserver);
    }

    @Override
    public void destroy() {
    	// The finally block makes the superclass teardown run even if removing the observer
    	// throws.
    	try {
	        model.removeObserver(modelObserver);
	        modelObserver = null;
    	} finally {
    		super.destroy();
    	}
    }

    @Override
    public void reset() {
    }

    @Override
    public String getWindowTitle() {
        return title;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public boolean isVisible() {
        return model.getValue(parameter);
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is not set directly. The toggle action runs only when the state differs, so
        // passing the current value does nothing. The new value comes back through modelObserver.
        if (isVisible() != visible) {
            visibilityToggleAction.execute("user");
        }
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public Boolean getValue() {
        return isVisible();
    }

    @Override
    public void addObserver(SingleParameterObserver<ObservableProvider<Boolean>, Boolean> observer) {
        observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(SingleParameterObserver<ObservableProvider<Boolean>, Boolean> observer) {
        observableSupport.removeObserver(observer);
    }

    /** Observer for NG model messages, responds to a change in the value of the registered parameter */
    private ModelNGObserver<P> modelObserver = new AbstractSwingModelNGObserver<P>() {
        @Override
        protected void swingObservableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
            // Only changes to the visibility parameter are forwarded: first to value observers,
            // then to the view.
            if (update.isParamAffected(parameter)) {
                // Notify the observers of this provider of the new value
                observableSupport.notifyObservers(ModelParameterWindowModel.this, model.getValue(parameter));

                // Propagate the change to the view
                sendGenericNotification(NewModelChangeEventType.CHANGED);
            }
        }
    };
}
