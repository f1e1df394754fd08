package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.proxy.ManageableProxy;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;

/**
 * ModelNG proxy that can get {@link ModelNGClient} access and handover, control access and destruction
 *
 *
 * @param <P> the specific parameter enumeration type
 */
public interface ManageableModelNGProxy<P extends Enum<P>> extends ModelNGProxy<P>, ManageableProxy<ModelNG<P>> {

    // only combines ModelNGProxy & ManageableProxy so no more functionality

}
