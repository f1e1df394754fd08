/*
 * Contract for a holder whose wrapped value can be set, cleared and read.
 */
package com.quatetix.mscope.common.proxy;

public interface Proxy<T>
{
    void setProxiedValue(T value);
    T unsetProxiedValue();
    boolean hasProxiedValue();
    T getProxiedValue();
    T asValue();
}
