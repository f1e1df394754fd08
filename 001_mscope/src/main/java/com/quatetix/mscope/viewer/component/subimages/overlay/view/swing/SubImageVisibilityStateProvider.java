/*
 * Exposes the overlay's effective visibility as an observable boolean that is true only when the
 * view model reports sub-images enabled and visible. Every view-model event is forwarded to its
 * observers through valueChanged. destroy unregisters before the base teardown.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.view.swing;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.viewer.component.subimages.overlay.model.SubImagesOverlayViewModel;

public class SubImageVisibilityStateProvider extends AbstractObservableProvider<Boolean> implements ViewModelObserver {

    private final SubImagesOverlayViewModel viewModel;

    public SubImageVisibilityStateProvider(SubImagesOverlayViewModel viewModel) {

        this.viewModel = viewModel;
        viewModel.addModelObserver(this);
    }

    @Override
    public void destroy() {

        viewModel.deleteModelObserver(this);

        super.destroy();
    }

    @Override
    public Boolean getValue() {
        // Combines both flags so a stale visible flag never reports true while sub-images are
        // disabled.
        return viewModel.isSubImageEnabled() && viewModel.isVisible();
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {

        valueChanged();
    }
}
