/*
 * Read-only view of the z-levels the tool can offer and of the one currently shown, with change
 * events going to ViewModelObserver instances.
 */
package com.quatetix.mscope.viewer.component.navigation.zlevel;

import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

interface ZLevelControlViewModel extends NewModel<ViewModelObserver> {
    Iterable<? extends ZLevel> getAvailableZLevels();

    int getZAvailableZLevelCount();

    ZLevel getCurrentZLevel();
}
