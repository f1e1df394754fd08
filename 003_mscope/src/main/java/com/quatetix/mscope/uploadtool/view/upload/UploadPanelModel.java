/*
 * Defines the observer type for an upload panel model; ADAPTER lets ObservableSupport tell each
 * Observer about a change by passing the NewModelChangeEvent to its update method.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;

public interface UploadPanelModel extends NewModel<UploadPanelModel.Observer> {
    
    public static interface Observer {
        public static ObservableSupport.Adapter<Observer> ADAPTER = new ObservableSupport.SimpleAdapter<Observer>() {
            @Override
            public void update(Observer observer, NewModelChangeEvent event) {
                observer.update(event);
            }
        };
        
        void update(NewModelChangeEvent event);
    }
}
