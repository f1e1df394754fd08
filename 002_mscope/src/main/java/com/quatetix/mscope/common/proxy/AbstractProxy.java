/*
 * Stands in for an observable value and falls back to a fixed default when nothing is set. Setting
 * a value moves this proxy's observer from the old value to the new one and then calls
 * notifyObservers, which subclasses supply. Reverting to the default stores it without adding an
 * observer, and the constructor adds none either.
 */
package com.quatetix.mscope.common.proxy;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.Observable;

public abstract class AbstractProxy<T extends Observable<O>, O> implements Proxy<T>, Destroyable
{
    private final T defaultValue;
    
    private T proxiedValue;
    
    public AbstractProxy(T defaultValue)
    {
        this.defaultValue = defaultValue;
        this.proxiedValue = defaultValue;
    }
    
    @Override
    public void destroy()
    {
        // The field is cleared before unsubscribing, so after destroy getProxiedValue returns null
        // rather than the default.
        final T _proxiedValue = this.proxiedValue;
        this.proxiedValue = null;
        if (_proxiedValue != null)
        {
            _proxiedValue.removeObserver(this.asObserver());
        }
    }
    
    @Override
    public void setProxiedValue(T value)
    {
        // Nothing happens when the same object is passed again, or when null is passed while
        // already on the default; for example setProxiedValue(null) on a fresh proxy sends no
        // notification.
        if (value != this.proxiedValue && (value != null || this.proxiedValue != this.defaultValue))
        {
            if (this.proxiedValue != null)
            {
                this.proxiedValue.removeObserver(this.asObserver());
            }
            
            if (value != null)
            {
                this.proxiedValue = value;
                this.proxiedValue.addObserver(this.asObserver());
            }
            else
            {
                this.proxiedValue = this.defaultValue;
            }
            
            this.notifyObservers();
        }
    }
    
    @Override
    public T unsetProxiedValue()
    {
        // The value is read before reverting, so on a proxy with nothing set this returns the
        // default itself.
        final T _value = this.getProxiedValue();
        this.setProxiedValue(null);
        return _value;
    }
    
    @Override
    public boolean hasProxiedValue()
    {
        // The comparison is by identity, so an object equal to the default but not the same
        // instance counts as set.
        return this.proxiedValue != this.defaultValue;
    }
    
    @Override
    public T getProxiedValue()
    {
        return this.proxiedValue;
    }
    
    protected abstract O asObserver();
    protected abstract void notifyObservers();
}
