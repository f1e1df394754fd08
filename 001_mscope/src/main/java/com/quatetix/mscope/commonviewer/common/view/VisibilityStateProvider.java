/*
 * Exposes a view model's visibility as an observable Boolean. It registers as an observer when
 * built, reports any model update as a value change, and reads isVisible on each getValue call.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;

public class VisibilityStateProvider extends AbstractObservableProvider<Boolean> implements ViewModelObserver {
    private final ViewModel viewModel;

    public VisibilityStateProvider(ViewModel viewModel) {
        this.viewModel = viewModel;
        this.viewModel.addModelObserver(this);
    }

    @Override
    public void destroy() {
        // The finally makes super.destroy run even if removing the observer throws.
        try {
            viewModel.deleteModelObserver(this);
        } finally {
        	super.destroy();
        }
    }

    public Boolean getValue() {
        return viewModel.isVisible();
    }

    public void viewModelUpdate(NewModelChangeEvent event) {
    	valueChanged();
    }
}
