/*
 * Result handler that also reports the last result, whether any exists, iteration, and
 * java.util.Observer registration.
 */
package com.quatetix.mscope.common.execution;

import java.util.Observer;

public interface ResultHolder<R> extends ResultHandler<R>, Iterable<R> {
    
    public R getLastResult();
    
    public boolean hasResult();

    public void addObserver(Observer observer);

    public void deleteObserver(Observer observer);
    
}
