package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.proxy.Proxy;

/**
 * Allows an underlying {@link Provider} to be seamlessly switched out.
 *
 * @param <T> the type of the value being provided
 */
public interface ProviderProxy<T> extends Provider<T>, Proxy<Provider<T>> {
   /**
    * Switches the provider whose value this proxy returns.
    */
   void setProxiedProvider(Provider<T> provider);

   boolean hasProxiedProvider();
}
