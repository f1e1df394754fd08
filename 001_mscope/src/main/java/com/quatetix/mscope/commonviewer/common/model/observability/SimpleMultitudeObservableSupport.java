/*
 * Adds multitude notifications to the simple observable support and delivers multitude events to
 * each observer through a multitude adapter. The same adapter goes to the parent for generic
 * events and is also kept here under its multitude type. The items-based send method wraps its
 * arguments into an event and passes it to the event-based one.
 */
package com.quatetix.mscope.commonviewer.common.model.observability;

import com.quatetix.mscope.commonviewer.common.model.NewMultitudeModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventImpl;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;

import java.util.ArrayList;

public class SimpleMultitudeObservableSupport<O, T> extends SimpleObservableSupport<O> implements MultitudeObservableSupport<O, T> {
    
    private final MultitudeAdapter<O, T> adapter;

    /**
     * Constructor
     * @param model observed model
     * @param adapter adapter used to notify observers
     */
    public SimpleMultitudeObservableSupport(NewMultitudeModel<T, O> model, MultitudeAdapter<O, T> adapter) {
        super(model, adapter);
        this.adapter = adapter;
    }
    
    @Override
    public void sendGenericMultitudeNotification(NewMultitudeModel<T, ?> model, NewMultitudeModelChangeEventType type, T... collectionAffected) {
        sendGenericMultitudeNotification(new NewMultitudeModelChangeEventImpl<T>(model, type, collectionAffected));
    }

    @Override
    public void sendGenericMultitudeNotification(NewMultitudeModelChangeEvent<T> e) {
        synchronized (notificationLock) {
            // Observers are copied before delivery, but unlike the parent's sendNotification, the
            // adapter calls run while notificationLock is still held. Adding or removing observers
            // therefore waits until every observer has been updated.
            Iterable<O> tmpObservers = new ArrayList<O>(observers);
            for (O o : tmpObservers) {
                adapter.update(o, e);
            }
        }
    }

}
