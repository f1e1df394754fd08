/*
 * Proxy over a mutable model, so callers read and write through one stable object.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.proxy.Proxy;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

/**
 * Proxy of mutable model.
 */
public interface MutableModelNGProxy<P extends Enum<P>> extends MutableModelNG<P>, Proxy<MutableModelNG<P>> {

    /**
     * Returns the target plugged in before the call, typed as a mutable model.
     */
    @Override
    MutableModelNG<P> unsetProxiedValue();
}
