/*
 * Declares the callback for view-model changes plus two adapters that deliver an event to an
 * observer. ADAPTER passes the call through ModelSwingBridge.lift, while TEST_ADAPTER calls the
 * observer directly.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;

public interface ViewModelObserver {
    void viewModelUpdate(NewModelChangeEvent event);

    ObservableSupport.Adapter<ViewModelObserver> ADAPTER = new ObservableSupport.SimpleAdapter<ViewModelObserver>() {

        public void update(final ViewModelObserver observer, final NewModelChangeEvent event) {
        	ModelSwingBridge.lift(new Runnable() {
                public void run() {
                    observer.viewModelUpdate(event);
                }
            });
        }
    };

    ObservableSupport.Adapter<ViewModelObserver> TEST_ADAPTER = new ObservableSupport.SimpleAdapter<ViewModelObserver>() {

        public void update(final ViewModelObserver observer, final NewModelChangeEvent event) {
        	// There is no thread hand-off, so the observer runs synchronously on the thread that
        	// fired the event.
        	observer.viewModelUpdate(event);
        }
    };
}
