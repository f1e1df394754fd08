package com.quatetix.mscope.commonviewer.common.model.observability;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventImpl;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimpleObservableSupport<O> implements ObservableSupport<O>, Destroyable {

    /**
     * A list of all of the observers for this model. The model notifies the observers
     * each time a relevant update is made to the data in the model.
     */
    protected final List<O> observers = new LinkedList<O>();

    /**
     * Adapter used to notify each observer.
     */
    private final Adapter<O> adapter;

    /**
     * Underlying model, being observed by observers of this class.
     */
    private NewModel<O> model;

    /**
     * object used as a lock for notification.
     */
    protected final Object notificationLock = new Object();

    /**
     * Constructor
     * @param model observed model
     * @param adapter adapter used to notify observers
     */
    public SimpleObservableSupport(NewModel<O> model, Adapter<O> adapter) {
        super();
        this.model = model;
        this.adapter = adapter;
    }

    @Override
    public void sendGenericNotification(NewModel model, NewModelChangeEventType... extraType) {
        sendGenericNotification(new NewModelChangeEventImpl(model, extraType));
    }

    @Override
    public void sendGenericNotification(NewModelChangeEvent e) {
        sendNotification(e);
    }

    /**
     * Method used to send a notification to all of the observers of the model.
     * 
     * @param e event to send
     */
    public void sendNotification(NewModelChangeEvent e) {
        List<O> tempObservers = null;
        synchronized (notificationLock) {
            // Copied under the lock and delivered outside it, so observers can register or
            // unregister during a notification without blocking delivery.
            tempObservers = new ArrayList<O>(observers);
        }
        for (O o : tempObservers) {
            adapter.update(o, e);
        }
    }

    @Override
    public void addModelObserver(O observer) {
        // The model is read into a local once, because destroy may set the field to null.
        NewModel<O> _model = model;
        // An observer that joins after the model is complete gets an immediate COMPLETE event so
        // it does not miss completion. There is none when the model is null.
        boolean modelComplete = _model == null ? false : _model.isComplete();
        synchronized (notificationLock) {
            // Duplicates are not checked. An observer added twice receives each event twice, and
            // one deleteModelObserver call removes only one of its entries.
            observers.add(observer);
        }
        if (modelComplete) {
            adapter.update(observer, new NewModelChangeEventImpl(_model, NewModelChangeEventType.COMPLETE));
        }
    }

    @Override
    public void deleteModelObserver(O observer) {
        synchronized (notificationLock) {
            observers.remove(observer);
        }
    }

    @Override
    public void destroy() {
        synchronized (notificationLock) {
            if (observers != null) {
                observers.clear();
            }
        }
        // After destroy, addModelObserver no longer sends the COMPLETE event.
        model = null;
    }

}
