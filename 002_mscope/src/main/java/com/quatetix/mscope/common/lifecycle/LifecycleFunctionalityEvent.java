package com.quatetix.mscope.common.lifecycle;

import java.util.EventObject;

/**
 * An event fired by a LifecycleFunctionality.
 */
public class LifecycleFunctionalityEvent<S extends LifecycleStage<S>> extends EventObject {
    /**
     * Type is package-private. Code outside this package can call getType but cannot name the
     * constants.
     */
    enum Type {
        FUNCTIONALITY_STARTING, FUNCTIONALITY_STARTED, FUNCTIONALITY_STOPPING, FUNCTIONALITY_STOPPED, FUNCTIONALITY_FAILED
    }

    private final LifecycleFunctionality<S> functionality;
    private final Type type;

    /**
     * Constructs the event.
     * 
     * @param functionality
     *            The source of the event.
     * @param type
     *            The type.
     */
    protected LifecycleFunctionalityEvent(LifecycleFunctionality<S> functionality, Type type) {
        // EventObject rejects a null source with IllegalArgumentException, so functionality is
        // never null and toString can call getName.
        super(functionality);
        this.functionality = functionality;
        this.type = type;
    }

    /**
     * Returns the functionality.
     * 
     * @return The functionality.
     */
    public LifecycleFunctionality<S> getFunctionality() {
        return functionality;
    }

    /**
     * Returns the type of the event.
     * 
     * @return The type.
     */
    public Type getType() {
        return type;
    }

    public String toString() {
        return "Functionality-event sent by " + functionality.getName() + " - " + type;
    }

}
