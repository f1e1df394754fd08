package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.proxy.ManageableProxy;

/**
 * A manageable object proxy is a proxy that represents an manageable instance to which it can request access.
 * <p/>
 * The primary objective is remove dependencies on initial requests for provider dependent properties. For example, if a property needs a
 * reference to another property like a number of points in a the time axis, but the number of data points is set after the
 * downstream property, then we need to defer access until the source starts or we need to use a proxy.
 * <p/>
 * Some proxy objects like the proxy component maybe statically injected into the downstream observer while allowing
 * the upstream object to be dependent injected.
 * <p/>
 * The manageable object proxy is explicitly tied to the lifecycle of the owner of the instance and should be
 * destroyed during the destroy phase.
 *
 * @param <T> the object type
 * @see com.quatetix.mscope.common.provider.ObservableProviderProxy
 * @see com.quatetix.mscope.common.provider.ManageableObservableProvider
 */
public interface ManageableObservableProviderProxy<T> extends ObservableProviderProxy<T>, ManageableProxy<ObservableProvider<T>> {

}
