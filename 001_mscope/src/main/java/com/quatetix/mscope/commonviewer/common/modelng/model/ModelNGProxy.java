package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.proxy.Proxy;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;

/**
 * Proxy of model
 */
public interface ModelNGProxy<P extends Enum<P>> extends ModelNG<P>, Proxy<ModelNG<P>> {
}
