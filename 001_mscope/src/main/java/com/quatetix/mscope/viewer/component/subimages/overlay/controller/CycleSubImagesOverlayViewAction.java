/*
 * Binds sub-image cycling to the SHOW_CYCLE_HIDE_SUBIMAGES_ACTION action. The action registers
 * itself with the overlay view model in its constructor. Each view-model change is passed on to
 * the action's own observers so they re-read isEnabled, which also requires the view model to
 * report sub-images as enabled. Running the action goes through a nested execution that hands
 * every instance to one shared SubImageCyclingController. destroy must be called to unregister
 * from the view model.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.controller;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.viewer.component.subimages.SubImagesAction;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;
import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;

public class CycleSubImagesOverlayViewAction extends SimpleActionNGNoParam<SubImagesAction> implements ViewModelObserver {

    private final SubImagesOverlayViewModel viewModel;

    public CycleSubImagesOverlayViewAction(
            ModelNG<SubImagesParameter> model,
            SubImagesOverlayViewModel viewModel,
            ActionNGVetoer... actionVetoers) {
        super(
                SubImagesAction.SHOW_CYCLE_HIDE_SUBIMAGES_ACTION,
                new Execution(model, viewModel),
                actionVetoers);
        this.viewModel = viewModel;
        // Registration comes after the super constructor call, so the action is fully built before
        // any view-model event can reach viewModelUpdate.
        viewModel.addModelObserver(this);
    }

    @Override
    public void destroy() {

        try {

            viewModel.deleteModelObserver(this);

        } finally {

            // In finally so the base class is torn down even if unregistering throws.
            super.destroy();
        }
    }

    @Override
    public boolean isEnabled(String context) {

        // Short-circuits: when the view model has no enabled sub-images, the base class check is
        // not run at all.
        return viewModel.isSubImageEnabled() && super.isEnabled(context);
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {

        // Any view-model change may alter isSubImageEnabled, so observers are told to query
        // isEnabled again.
        notifyObservers();
    }

    private static class Execution implements ActionExecutionNoParam {

        private final SubImageCyclingController controller;

        public Execution(
                ModelNG<SubImagesParameter> model,
                SubImagesOverlayViewModel viewModel) {

            // Built once per action, so every execution instance below shares this controller and
            // its references.
            controller = new SubImageCyclingController(model, viewModel);
        }

        @Override
        public ActionExecutionInstance instantiate(String context) {

            // The context is not used; each instance only advances the cycle.
            return new ActionExecutionInstance() {

                @Override
                public void execute() {

                    controller.cycleSubImage();
                }
            };
        }
    }
}
