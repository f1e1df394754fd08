package com.quatetix.mscope.common.observer;

/**
 * An interface for observers that supply no parameter upon each update. Observers on objects that implement
 * this interface must implement {@link NoParameterObserver}.
 *
 * @param <O> the type of the object that is passed when notifying the observer
 */
public interface NoParameterObservableSupport<O> {

    /**
     * Adds an observer that will be notified on every update.
     *
     * @param observer the observer to add
     */
    void addObserver(final NoParameterObserver<O> observer);

    /**
     * Removes an observer to reduce the amount of notifications when it is no longer required.
     *
     * @param observer the observer to remove
     */
    void removeObserver(final NoParameterObserver<O> observer);

    /**
     * Notify all observers that an update has occurred on the sender object.
     *
     * @param sender the object source of the updated event
     */
    void notifyObservers(final O sender);

}
