package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.commonviewer.common.ProxyGenerator;

/**
 * Proxy generator to the action set proxy and its implementation.
 * 
 * @see ActionSetProxyImpl
 * @see ActionSetProxy
 *
 * @param <A>
 */
public class ActionSetProxyGenerator<A extends Enum<A>> implements ProxyGenerator<ProxyableActionSet<A>, ManageableActionSetProxy<A>>
{
    private final ProxyableActionSet<A> defaultActionSet;

    public ActionSetProxyGenerator(ProxyableActionSet<A> defaultActionSet)
    {
        this.defaultActionSet = defaultActionSet;
    }

    @Override
    public ManageableActionSetProxy<A> generateProxy()
    {
        // Every call builds a new proxy. All of them share the same default set, which
        // getDefaultValue also returns.
        return new ActionSetProxyImpl<A>(defaultActionSet);
    }

    @Override
    public ProxyableActionSet<A> getDefaultValue()
    {
        return defaultActionSet;
    }
}
