package com.quatetix.mscope.commonviewer.common.model.event;

import com.quatetix.mscope.commonviewer.common.model.NewMultitudeModel;

import java.util.Collection;
import java.util.List;

/**
 * Each multitude type carries its own list of affected items, kept apart from the plain event
 * types. cloneWithoutTypes drops only the multitude types listed and builds the new event for the
 * given model.
 */
public interface NewMultitudeModelChangeEvent<T> extends NewModelChangeEvent {
    
    /**
     * Determines if this event is of any of the provided types.
     * 
     * @param type types of event to compare with
     * @return if this event is of any of the provided types
     */
    public boolean isType(NewMultitudeModelChangeEventType... type);
    
    /**
     * @param type multitude event type
     * @return the affected items of the given type
     */
    public List<T> getAffectedItems(NewMultitudeModelChangeEventType type);
    
    /**
     * @return all items affected by the event
     */
    public List<T> getAffectedItems();
    
    /**
     * @return all the multitude event types in this event
     */
    public Collection<NewMultitudeModelChangeEventType> getMultitudeTypes();

    /**
     * Clones this event without the given types.
     * 
     * @param model model of the new event
     * @param types multitude types to leave out
     * @return a new cloned event without the given types
     */
    public NewMultitudeModelChangeEvent<T> cloneWithoutTypes(NewMultitudeModel<T, ?> model,
            NewMultitudeModelChangeEventType... types);

}
