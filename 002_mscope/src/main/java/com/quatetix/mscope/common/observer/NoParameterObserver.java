package com.quatetix.mscope.common.observer;

/**
 * An observer where only the observable is sent back on each update.
 * 
 * @param <O> the observable object
 */
public interface NoParameterObserver<O> {

    /**
     * Called when the observable has been updated.
     */
    void observableUpdate(final O observable);

}
