/*
 * Gives every client the same notifying write access, built once in the constructor over the given
 * provider and target. Each write a client makes is reported immediately, rather than gathered
 * into one notification per client call.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;

public class NotifyingModelWriteAccessManagerImpl<P extends Enum<P>>
        implements ModelWriteAccessManager<P> {

    /**
     * Shared across all clients and all calls.
     */
    private final ModelNGWriteAccess<P> writeAccess;

    public NotifyingModelWriteAccessManagerImpl(
            MutableModelParameterProvider<P> parameterProvider,
            ParameterChangeTarget<P> changeTarget) {
        this.writeAccess = new NotifyingModelNGWriteAccessImpl<>(
                parameterProvider, changeTarget);
    }


    @Override
    public void giveWriteAccessTo(
            ModelNGWriteClient<P> client) {
        client.accessMutableModel(writeAccess);
    }
}
