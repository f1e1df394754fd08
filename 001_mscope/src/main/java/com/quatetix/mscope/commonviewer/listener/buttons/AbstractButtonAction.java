/*
 * Base for parameterless button actions: subclasses implement run and may read the selection model
 * injected through the setter.
 */
package com.quatetix.mscope.commonviewer.listener.buttons;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.component.media.MediaSelectionModel;

public abstract class AbstractButtonAction implements ActionNoParam {
    /**
     * Stays null until setSelectionModel is called, so run must cope with null.
     */
    protected MediaSelectionModel selectionModel = null;

    @Override
    public abstract void run();

    public void setSelectionModel(MediaSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }
}
