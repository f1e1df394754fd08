/*
 * Action that writes the view model's current show-uploaded flag back into it, running the setter
 * again without changing the flag's value.
 */
package com.quatetix.mscope.commonviewer.actions;

import com.quatetix.mscope.commonviewer.component.media.FilteredMediaViewModel;

public class RefreshMediasAction implements ActionNoParam {

    private FilteredMediaViewModel viewModel;

    public RefreshMediasAction(FilteredMediaViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.setShowUploaded(viewModel.isShowUploaded());
    }

}
