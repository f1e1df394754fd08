/*
 * Factory contract pairing the creation of manageable proxies with the default value those proxies
 * are built around.
 */
package com.quatetix.mscope.commonviewer.common;

import com.quatetix.mscope.common.proxy.ManageableProxy;

public interface ProxyGenerator<V, P extends ManageableProxy<V>> {
    P generateProxy();
    V getDefaultValue();
}
