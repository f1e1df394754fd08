package com.quatetix.mscope.commonviewer.directory;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;

import java.io.File;

/**
 * Directory selection model. Holds current directory.
 *
 */
public interface SelectionDirectoryModel {

    /**
     * Interface for being observable.
     *
     */
    interface Observer {

        /**
         * {@link com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport.Adapter}
         * that forwards events to the observer.
         */
        ObservableSupport.Adapter<Observer> ADAPTER
                = new ObservableSupport.SimpleAdapter<Observer>() {
            // Shared, stateless adapter handed to the model base class, which uses it to deliver
            // each event to every registered observer through update.
            @Override
            public void update(Observer observer, NewModelChangeEvent event) {
                observer.update(event);
            }
        };

        /**
         * Notification method.
         *
         * @param event New event to propagate.
         */
        void update(NewModelChangeEvent event);
    }

    /**
     * Get current directory.
     *
     * @return Directory that is referenced by the model.
     */
    File getDirectory();

    /**
     * Add observer to the model.
     *
     * @param observer New observer.
     */
    void addModelObserver(Observer observer);

    /**
     * Delete observer.
     *
     * @param observer Observer to be deleted.
     */
    void deleteModelObserver(Observer observer);

}
