package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.Destroyable;

/**
 * A manageable provider can be administrated by the owner of the provider. This allows the provider
 * to operate as a factory managed instance.
 * <p/>
 * The managed instance is tied explicitly to the lifecycle of the owner of the instance and should be
 * destroyed during the destroy phase.
 *
 * @see com.quatetix.mscope.common.provider.ObservableMapProvider
 * @see com.quatetix.mscope.common.provider.ManageableObservableProvider
 */
public interface ManageableObservableMapProvider<K extends Comparable<K>, V>
        extends ObservableMapProvider<K, V>, Destroyable {

}
