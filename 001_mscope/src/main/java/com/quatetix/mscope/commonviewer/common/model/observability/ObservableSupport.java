package com.quatetix.mscope.commonviewer.common.model.observability;

import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

/**
 * O is the observer type. An Adapter decides which observer method each event reaches, so an
 * implementation of this interface can notify any kind of observer without knowing its methods.
 */
public interface ObservableSupport<O> {


    /**
     * Sends a notification to all observers of the object.
     *
     * @param model model where the notification occurred
     * @param type type of notification that occurred
     */
    public void sendGenericNotification(NewModel model, NewModelChangeEventType... type);

    /**
     * Sends a notification to all observers of the object.
     *
     * @param e event to send
     */
    public void sendGenericNotification(NewModelChangeEvent e);



    /**
     * Adds an observer to this model.
     * @param observer observer to add
     */
    public void addModelObserver(O observer);

    /**
     * Removes an observer from the model.
     * 
     * @param observer observer to remove
     */
    public void deleteModelObserver(O observer);


    /**
     * Releases this observable support.
     */
    public void destroy();



    /**
     * An implementer of the Adapter class tells the framework how to correctly notify
     * one of its observers upon a model notification. Essentially, this allows the
     * framework to determine which method of the observer to invoke when a certain type
     * of notification occurs.
     * 
     * @param <O> observer object type
     */
    public static interface Adapter<O> {

        /**
         * Updates an observer with the correct notification.
         * 
         * @param observer observer to update
         * @param e event to send
         */
        public void update(O observer, NewModelChangeEvent e);
    }

    /**
     * Partial implementation of an Adapter.
     *
     */
    public static abstract class SimpleAdapter<O> implements Adapter<O> {}
}
