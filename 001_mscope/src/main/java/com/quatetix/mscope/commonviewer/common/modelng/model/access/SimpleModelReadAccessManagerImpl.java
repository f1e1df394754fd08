/*
 * Builds one read access over the provider at construction and hands that same instance to every
 * client, so all clients read the provider's live state through one shared object.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelParameterProvider;

public class SimpleModelReadAccessManagerImpl<P extends Enum<P>> implements ModelReadAccessManager<P> {

    private final ModelNGAccess<P> modelAccess;

    public SimpleModelReadAccessManagerImpl(
            ModelParameterProvider<P> parameterProvider) {
        this.modelAccess =
                new SimpleModelNGReadAccessImpl<>(parameterProvider);
    }

    @Override
    public void giveAccessTo(ModelNGClient<P> client) {
        client.accessModel(this.modelAccess);
    }
}
