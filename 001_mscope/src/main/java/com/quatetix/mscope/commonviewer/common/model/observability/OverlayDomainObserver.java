package com.quatetix.mscope.commonviewer.common.model.observability;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;

/**
 * Every event, whatever its type, is delivered to domainUpdate. Any filtering by type is left to
 * the observer.
 */
public interface OverlayDomainObserver {

    /**
     * An implementer of the Adapter class tells the framework how to correctly notify
     * one of its observers upon a model notification. Essentially, this allows the
     * framework to determine which method of the observer to invoke when a certain type
     * of notification occurs.
     */
    public static final ObservableSupport.Adapter<OverlayDomainObserver> ADAPTER = new ObservableSupport.Adapter<OverlayDomainObserver>() {
        @Override
        public void update(OverlayDomainObserver observer, NewModelChangeEvent e) {
            observer.domainUpdate(e);
        }
    };

    void domainUpdate(NewModelChangeEvent e);

}
