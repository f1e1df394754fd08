/*
 * Joins Hideable with an observable model whose observers are ViewModelObservers.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.model.NewModel;

public interface ViewModel extends Hideable, NewModel<ViewModelObserver> {
	@Override
    boolean isVisible();

	@Override
    void setVisible(boolean visible);
}
