/*
 * Presents the colour tool as a sidebar section with fixed translated label and title, always
 * enabled and never requiring attention. Its only changing state is ongoingProcess, which is true
 * while the colour model holds a value for at least one of the six colour parameters. The
 * constructor registers an observer on the model and seeds the flag. On each model update the
 * observer recomputes the flag and notifies section observers only when it flipped. destroy
 * unregisters the observer before the base cleanup runs.
 */
package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;

/**
 * Sidebar section model for the colour editing tool.
 */
public class ColourSidebarSectionModel extends AbstractNoParameterObservable<SidebarSectionModel> implements SidebarSectionModel {
    /** The (static) label of this section. */
    private final String label = TranslationUtil.getMessage("viewer.views.tools.color.label");
    /** The (static) title of this section. */
    private final String title = TranslationUtil.getMessage("viewer.views.tools.color");

    /** The model. */
    private final ModelNG<ColourParameter> model;
    /** A flag that stores if we are currently in an ongoing process. */
    private volatile boolean ongoingProcess;



    /**
     * Creates a new instance of this section model.
     */
    public ColourSidebarSectionModel(ModelNG<ColourParameter> model) {

        this.model = model;
        // Field initializers run before the constructor body, so modelObserver is already set here
        // even though it is declared at the end.
        model.addObserver(modelObserver);

        // Seeds the flag so a section built over an already filled model starts as ongoing.
        ongoingProcess = hasModelValue();
    }



    @Override
    public void destroy() {
        // The finally block makes super.destroy run even if removing the observer throws.
        try {
            // clean up
            model.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }



    @Override
    public String getIdentifier() {
        return "colour";
    }



    @Override
    public String getLabel() {
        return label;
    }



    @Override
    public String getTitle() {
        return title;
    }



    @Override
    public String getDescription() {
        // The description reuses the title text.
        return title;
    }



    @Override
    public boolean isEnabled() {
        return true;
    }



    @Override
    public boolean isRequiringAttention() {
        return false;
    }



    @Override
    public boolean isOngoingProcess() {
        // The field is volatile, so a value written by prepareUpdate is visible to readers on
        // other threads.
        return ongoingProcess;
    }



    /**
     * @return <code>true</code> if there is at least one value stored in the underlying model, <code>false</code> otherwise.
     */
    private boolean hasModelValue() {
        // Stops at the first parameter that has a value; a model holding none yields false.
        for (ParamId<?, ColourParameter> param : ColourParameter.COLOUR_PARAMETER_SET) {
            if (model.hasValue(param)) {
                return true;
            }
        }

        return false;
    }



    private ModelNGObserver<ColourParameter> modelObserver = new AbstractSwingModelNGObserver<ColourParameter>() {
        @Override
        protected boolean prepareUpdate(ModelUpdate<ColourParameter> colourParameterModelUpdate) {
            // Example: the model goes from no values to a brightness value, so old false and new
            // true differ; the flag is stored and true is returned. A later contrast change gives
            // true against true and returns false, so nothing is notified.
            final boolean _ongoingProcess = ColourSidebarSectionModel.this.hasModelValue();
            if (ColourSidebarSectionModel.this.ongoingProcess != _ongoingProcess) {
                ColourSidebarSectionModel.this.ongoingProcess = _ongoingProcess;
                return true;
            }

            return false;
        }



        @Override
        protected void swingObservableUpdate(ModelNG<ColourParameter> model, ModelUpdate<ColourParameter> colourParameterModelUpdate) {
            // Passes this section as the notification argument.
            ColourSidebarSectionModel.this.notifyObservers(ColourSidebarSectionModel.this);
        }
    };
}
