/*
 * Proxy whose observers take only a source: it relays every update from the wrapped value to its
 * own observers and also notifies them when the wrapped value is swapped. Its observers live in a
 * separate support object, while the base class moves the subscription on the wrapped value, and
 * destroy tears down both.
 */
package com.quatetix.mscope.common.proxy;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

public abstract class AbstractNoParameterProxy<T extends Observable<NoParameterObserver<OS>>, OS> extends AbstractProxy<T, NoParameterObserver<OS>> implements Proxy<T>, NoParameterObserver<OS>, Destroyable
{
    private final NoParameterObservableSupportImpl<OS> observableSupport = new NoParameterObservableSupportImpl<OS>();
    
    public AbstractNoParameterProxy(T defaultValue)
    {
        super(defaultValue);
    }
    
    @Override
    public void destroy()
    {
        // The finally block makes the base teardown, which unsubscribes from the wrapped value,
        // run even if clearing this proxy's observers throws.
        try
        {
            observableSupport.destroy();
        }
        finally
        {
            super.destroy();
        }
    }
    
    /**
     * The incoming source is ignored; observers are told with asObservableSource() instead, so
     * they never receive the inner object.
     */
    public void observableUpdate(OS observable)
    {
        notifyObservers();
    }
    
    public void addObserver(NoParameterObserver<OS> observer)
    {
        observableSupport.addObserver(observer);
    }
    
    public void removeObserver(NoParameterObserver<OS> observer)
    {
        observableSupport.removeObserver(observer);
    }
    
    @Override
    protected void notifyObservers()
    {
        observableSupport.notifyObservers(asObservableSource());
    }
    
    protected abstract OS asObservableSource();
}
