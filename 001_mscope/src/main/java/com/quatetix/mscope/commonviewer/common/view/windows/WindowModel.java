/*
 * Describes what a window shows, a title and a tooltip, on top of the visibility and observer
 * support of ViewModel.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.commonviewer.common.view.ViewModel;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;

public interface WindowModel extends ViewModel {
    /**
     * Null-object model: empty title, null tooltip, never visible or complete, and it ignores
     * setVisible and observers.
     */
    public static final WindowModel NO_WINDOW_MODEL = new WindowModel() {
        @Override
        public String getWindowTitle() { return ""; }

        @Override
        public String getTooltip() { return null; }

        @Override
        public boolean isVisible() { return false; }
        @Override
        public void setVisible(boolean visible) {}
        @Override
        public boolean isComplete() { return false; }

        @Override
        public void addModelObserver(ViewModelObserver observer) {}
        @Override
        public void deleteModelObserver(ViewModelObserver observer) {}
    };

    public String getWindowTitle();
    public String getTooltip();
}
