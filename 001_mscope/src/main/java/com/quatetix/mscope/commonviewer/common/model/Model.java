/*
 * Implements the model interface on java.util.Observable, delivering ModelChangedEvent objects
 * that carry a mode string to registered Observers. A notification goes out only while the model
 * is ready and not already inside a notification, unless it is forced. Readiness also serves as
 * completeness.
 */
package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;

import java.util.Observable;
import java.util.Observer;

public abstract class Model extends Observable implements NewModel<Observer> {

    protected boolean isReady = false;
    protected boolean inNotificationProcess = false;

    protected Model() {
    }

    public synchronized void sendNotification(String mode) {
        sendNotification(mode, false);
    }

    protected synchronized void sendNotification(String mode, boolean force) {
        if ((isReady == true && inNotificationProcess == false) || force) {
            // Observable delivers nothing unless setChanged has been called. The flag stops an
            // observer from starting a nested notification: an unforced sendNotification made
            // during delivery is ignored.
            this.setChanged();
            inNotificationProcess = true;
            notifyObservers(new ModelChangedEvent(mode));
            inNotificationProcess = false;
        }
    }

    public void setReady(boolean p_isReady) {
        setReady(p_isReady, null);
    }

    public void setReady(boolean p_isReady, String notification) {
        // The flag is set before notifying, so setReady(false, "x") sends nothing while
        // setReady(true, "x") notifies.
        isReady = p_isReady;
        if (notification != null) {
            sendNotification(notification);
        }
    }

    public boolean isReady() {
        return isReady;
    }

    @Override
    public boolean isComplete() {
        return isReady();
    }

    /** Initialize the model once all resources have been allocated for it */
    abstract public void init();

    @Override
    public void addModelObserver(Observer observer) {
        addObserver(observer);
    }

    @Override
    public void deleteModelObserver(Observer observer) {
        deleteObserver(observer);
    }

    /** Destroy the model and release it's resources */
    public void destroy() {
        this.deleteObservers();
    }
}
