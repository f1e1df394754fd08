/*
 * Carries one event type string, given at construction and only read back through the getter.
 */
package com.quatetix.mscope.commonviewer.common.model.event;

public class ModelChangedEvent {
    
    private String eventType;
    
    public ModelChangedEvent(String eventType) {
        this.eventType = eventType;
    }
    
    public String getEventType() {
        return eventType;
    }

}
