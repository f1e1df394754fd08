/*
 * Proxy whose observers receive a source and a parameter. Updates from the wrapped value are sent
 * on to this proxy's observers with asValue() as the source and the incoming parameter kept.
 * Swapping the wrapped value broadcasts with the subclass's default parameter. The observer list
 * lives in a support object, while the base class handles the subscription on the wrapped value.
 */
package com.quatetix.mscope.common.proxy;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

public abstract class AbstractSingleParameterProxy<S extends Observable<O>, T extends S, O extends SingleParameterObserver<S, P>, P> extends AbstractProxy<T, O> implements Proxy<T>, Destroyable
{
    private final SingleParameterObservableSupportImpl<S, P> observableSupport = new SingleParameterObservableSupportImpl<S, P>();
    
    public AbstractSingleParameterProxy(T defaultValue)
    {
        super(defaultValue);
    }
    
    @Override
    public void destroy()
    {
        // The finally block makes the base unsubscribe from the wrapped value even if destroying
        // the observer support throws.
        try
        {
            this.observableSupport.destroy();
        }
        finally
        {
            super.destroy();
        }
    }
    
    public void observableUpdate(S observable, P parameter)
    {
        // This is an identity check, so only the very same default instance goes through the
        // overridable no-argument notifyObservers(). Any other parameter, including null unless
        // the default is null, is passed on unchanged.
        if (parameter == this.getDefaultParameter())
        {
            this.notifyObservers();
        }
        else
        {
            this.notifyObservers(parameter);
        }
    }
    
    public void addObserver(SingleParameterObserver<S, P> observer)
    {
        this.observableSupport.addObserver(observer);
    }
    
    public void removeObserver(SingleParameterObserver<S, P> observer)
    {
        this.observableSupport.removeObserver(observer);
    }
    
    protected abstract P getDefaultParameter();
    
    @Override
    protected void notifyObservers()
    {
        this.observableSupport.notifyObservers(this.asValue(), this.getDefaultParameter());
    }
    
    protected void notifyObservers(P parameter)
    {
        this.observableSupport.notifyObservers(this.asValue(), parameter);
    }
}
