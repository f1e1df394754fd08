/*
 * Single-parameter proxy in which the observable type and the proxied value type are the same, so
 * it observes values of its own type with parameter P. It returns itself from asObserver, which
 * makes the base class register it directly on each wrapped value.
 */
package com.quatetix.mscope.common.proxy;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

public abstract class AbstractSimpleSingleParameterProxy<T extends Observable<SingleParameterObserver<T, P>>, P> extends AbstractSingleParameterProxy<T, T, SingleParameterObserver<T, P>, P> implements Proxy<T>, Observable<SingleParameterObserver<T, P>>, SingleParameterObserver<T, P>, Destroyable
{
    public AbstractSimpleSingleParameterProxy(T defaultValue)
    {
        super(defaultValue);
    }

    @Override
    protected SingleParameterObserver<T, P> asObserver()
    {
        return this;
    }
}
