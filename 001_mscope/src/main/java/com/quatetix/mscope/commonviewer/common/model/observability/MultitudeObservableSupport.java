package com.quatetix.mscope.commonviewer.common.model.observability;

import com.quatetix.mscope.commonviewer.common.model.NewMultitudeModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventImpl;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;

/**
 * Observable support for use with a multitude model. It includes the additional
 * MultitudeAdapter and provides methods for sending multitude notifications.
 *
 */
public interface MultitudeObservableSupport<O, T> extends ObservableSupport<O> {


    /**
     * Sends a multitude notification to all observers of the object.
     *
     * @param model model where the notification occurred
     * @param type type of notification
     * @param collectionAffected collection, or partial collection, affected by the notification
     */
    public void sendGenericMultitudeNotification(
            NewMultitudeModel<T, ?> model, NewMultitudeModelChangeEventType type, T... collectionAffected);

    /**
     * Sends a multitude notification to all observers of the object.
     *
     * @param e event to send
     */
    public void sendGenericMultitudeNotification(NewMultitudeModelChangeEvent<T> e);

    /**
     * An implementer of the MultitudeAdapter class tells the framework how to
     * correctly notify one of its observers upon a model notification.  Essentially, this
     * allows the framework to determine which method of the observer to invoke when
     * a multitude notification occurs.
     * 
     * @param <O> type of observer
     * @param <T> type of items notified
     */
    public static interface MultitudeAdapter<O,T> extends Adapter<O> {

        /**
         * Updates an observer with the correct notification.
         * 
         * @param observer observer to update
         * @param e event to send to observer
         */
        public void update(O observer, NewMultitudeModelChangeEvent<T> e);
    }

    /**
     * Partial implementation of a MultitudeAdapter that forwards generic
     * notifications as multitude notifications.
     * 
     * @param <O> type of observer
     * @param <T> type of items notified
     */
    public static abstract class AbstractMultitudeAdapter<O,T> implements MultitudeAdapter<O,T> {

        /**
         * A plain event is wrapped as a multitude event with the same model and plain types but no
         * affected items. Its getAffectedItems is empty and its multitude isType returns false, so
         * every notification arrives through the multitude update method.
         */
        @Override
        public void update(O observer, NewModelChangeEvent e) {
            // The types returned by e are copied into the new event, so later changes to e's types
            // do not reach it.
            update(observer, new NewMultitudeModelChangeEventImpl(e.getModel(), e.getTypes()));
        }
    }
}
