package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;

/**
 * Enum-based proxyable ActionNG set.
 * 
 * @see ActionSet
 * @see ActionSetProxyGenerator
 *
 * @param <A>
 */
public interface ProxyableActionSet<A extends Enum<A>> extends ActionSet<A>,
        Observable<SingleParameterObserver<ProxyableActionSet<A>, ActionNG>>
{
}
