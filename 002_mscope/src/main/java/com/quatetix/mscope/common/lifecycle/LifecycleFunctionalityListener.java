package com.quatetix.mscope.common.lifecycle;

import java.util.EventListener;

/**
 * Listens for {@link LifecycleFunctionalityEvent}s.
 */
public interface LifecycleFunctionalityListener<S extends LifecycleStage<S>> extends EventListener {
    /**
     * The given event has been fired.
     * 
     * @param event
     *            The event.
     */
    void lifecycleFunctionalityEvent(LifecycleFunctionalityEvent<S> event);
}
