package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.common.proxy.ManageableProxy;

/**
 * An action set proxy which requires a destroy.
 * 
 * @see ActionSetProxy
 *
 * @param <A>
 */
public interface ManageableActionSetProxy<A extends Enum<A>> extends ActionSetProxy<A>,
ManageableProxy<ProxyableActionSet<A>>
{
}
