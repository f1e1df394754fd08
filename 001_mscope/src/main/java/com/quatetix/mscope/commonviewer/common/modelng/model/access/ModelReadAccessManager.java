/*
 * Hands a client read access to a model; the shared no-op instance never calls the client, so a
 * client given it gets no model access.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGClient;

public interface ModelReadAccessManager<P extends Enum<P>> {

    static final ModelReadAccessManager NO_MODEL_READ_ACCESS_MANAGER =
            new ModelReadAccessManager() {

                @Override
                public void giveAccessTo(ModelNGClient client) {
                }
            };


    void giveAccessTo(
            ModelNGClient<P> client);
}
