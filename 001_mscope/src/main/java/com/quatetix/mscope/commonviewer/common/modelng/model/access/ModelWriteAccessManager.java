/*
 * Hands a client write access to a model; the shared no-op instance ignores the client, so its
 * accessMutableModel is never called and nothing changes.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;

public interface ModelWriteAccessManager<P extends Enum<P>> {

    static final ModelWriteAccessManager NO_MODEL_WRITE_ACCESS_MANAGER =
            new ModelWriteAccessManager() {

                @Override
                public void giveWriteAccessTo(
                        ModelNGWriteClient client) {
                    // do nothing
                }
    };


    void giveWriteAccessTo(
            ModelNGWriteClient<P> client);
}
