/*
 * Concrete data model that supplies the inherited model logic with a simple read-access manager
 * and one of two write-access managers, both reached through the two getters. Both managers are
 * built once in the constructor around this same model and are never replaced.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ModelReadAccessManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ModelWriteAccessManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.NotifyingModelWriteAccessManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.SimpleModelReadAccessManagerImpl;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.SingleNotificationModelWriteAccessManagerImpl;

/**
 * Simple model.
 */
public class SimpleModelNGImpl<P extends Enum<P>> extends AbstractDataModelNGImpl<P> {

    private final ModelReadAccessManager<P> readAccessManager;
    private final ModelWriteAccessManager<P> writeAccessManager;

    public SimpleModelNGImpl(ParamSet<P> parameterSet) {
        // Defaults to sending notifications ungrouped.
        this(parameterSet, false);
    }

    public SimpleModelNGImpl(ParamSet<P> parameterSet, boolean groupNotifications) {
        super(parameterSet);
        readAccessManager = new SimpleModelReadAccessManagerImpl<>(this);
        // With groupNotifications true, writes go through the single-notification manager,
        // otherwise through the notifying one; this model is passed as both arguments.
        writeAccessManager = groupNotifications
                ? new SingleNotificationModelWriteAccessManagerImpl<>(this, this)
                : new NotifyingModelWriteAccessManagerImpl<>(this, this);
    }

    @Override
    protected ModelReadAccessManager<P> getReadAccessManager() {
        return readAccessManager;
    }

    @Override
    protected ModelWriteAccessManager<P> getWriteAccessManager() {
        return writeAccessManager;
    }
}
