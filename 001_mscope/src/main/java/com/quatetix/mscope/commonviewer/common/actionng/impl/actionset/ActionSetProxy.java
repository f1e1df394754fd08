package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.common.proxy.Proxy;

/**
 * An action set proxy interface. It does not add any behavior but
 * it creates a distinction between a normal action set and a proxied
 * value and makes proxy generators easier.
 * 
 * @see ActionSetProxyGenerator
 * @see Proxy
 * @see ProxyableActionSet
 * @see ActionSet
 *
 * @param <A>
 */
public interface ActionSetProxy<A extends Enum<A>> extends ProxyableActionSet<A>, Proxy<ProxyableActionSet<A>>
{
}
