/*
 * Holds the chosen directory in a volatile field, so other threads read the latest value.
 * setDirectory stores the value before sending a CHANGED notification, so observers that call
 * getDirectory see the new directory.
 */
package com.quatetix.mscope.commonviewer.directory;

import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.io.File;

/**
 * Directory selection model. Holds current directory.
 *
 */
public class SelectionDirectoryModelImpl extends AbstractNewModel<SelectionDirectoryModel.Observer>
        implements MutableSelectionDirectoryModel, SelectionDirectoryModel {

    private volatile File directory;

    public SelectionDirectoryModelImpl() {
        super(Observer.ADAPTER);
    }

    @Override
    public void reset() {
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    @Override
    public void setDirectory(File directory) {
        this.directory = directory;

        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }

}
