/*
 * Collects all writes a client makes in one giveWriteAccessTo call and reports them as a single
 * notification. Each call gets a fresh recording access, so records never carry over between
 * calls.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;

public class SingleNotificationModelWriteAccessManagerImpl<P extends Enum<P>> implements ModelWriteAccessManager<P> {

    private final MutableModelParameterProvider<P> parameterProvider;
    private final ParameterChangeTarget<P> changeTarget;
    /**
     * Passed to each recording access: true reports identifiers in first-write order, false in no
     * defined order.
     */
    private final boolean keepOrder;

    public SingleNotificationModelWriteAccessManagerImpl(
            MutableModelParameterProvider<P> parameterProvider,
            ParameterChangeTarget<P> changeTarget) {
        this(parameterProvider, changeTarget, false);
    }

    public SingleNotificationModelWriteAccessManagerImpl(
            MutableModelParameterProvider<P> parameterProvider,
            ParameterChangeTarget<P> changeTarget,
            boolean keepOrder) {
        this.parameterProvider = parameterProvider;
        this.changeTarget = changeTarget;
        this.keepOrder = keepOrder;
    }

    /**
     * No notification is sent when the client changed nothing; otherwise the target gets every
     * written identifier in one parametersChanged call.
     */
    @Override
    public void giveWriteAccessTo(ModelNGWriteClient<P> client) {
        RecordingModelNGWriteAccessImpl<P> recordingWriteAccess =
                new RecordingModelNGWriteAccessImpl<>(
                        this.parameterProvider, this.keepOrder);
        client.accessMutableModel(recordingWriteAccess);
        if(recordingWriteAccess.hasAccessedParameters()) {
            this.changeTarget.parametersChanged(
                    recordingWriteAccess.getAccessedParameters());
        }
    }
}
