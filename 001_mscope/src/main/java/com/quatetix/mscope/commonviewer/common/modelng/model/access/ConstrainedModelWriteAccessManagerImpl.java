/*
 * Grants write access in batches. Each giveWriteAccessTo call lets a client write through a fresh
 * recording access, then passes that same access to a constraining client so its corrections land
 * in the same record, and finally sends one combined change notification. Read access comes from
 * the inherited read manager over the same provider.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;

public class ConstrainedModelWriteAccessManagerImpl<P extends Enum<P>>
        extends SimpleModelReadAccessManagerImpl<P>
        implements ModelWriteAccessManager<P> {

    private final MutableModelParameterProvider<P> parameterProvider;
    private final ParameterChangeTarget<P> changeTarget;
    private final ModelNGWriteClient<P> valueConstrainer;


    public ConstrainedModelWriteAccessManagerImpl(
            ModelNGWriteClient<P> valueConstrainer,
            MutableModelParameterProvider<P> parameterProvider,
            ParameterChangeTarget<P> changeTarget) {
        super(parameterProvider);
        this.valueConstrainer = valueConstrainer;
        this.parameterProvider = parameterProvider;
        this.changeTarget = changeTarget;
    }


    /**
     * The constrainer runs after the client even when the client changed nothing; the target is
     * told only if either of them changed a parameter.
     */
    @Override
    public void giveWriteAccessTo(
            ModelNGWriteClient<P> client) {
        RecordingModelNGWriteAccessImpl<P> recordingWriteAccess =
                new RecordingModelNGWriteAccessImpl<>(
                        this.parameterProvider);
        client.accessMutableModel(recordingWriteAccess);
        valueConstrainer.accessMutableModel(recordingWriteAccess);
        if(recordingWriteAccess.hasAccessedParameters()) {
            changeTarget.parametersChanged(
                    recordingWriteAccess.getAccessedParameters());
        }
    }
}
