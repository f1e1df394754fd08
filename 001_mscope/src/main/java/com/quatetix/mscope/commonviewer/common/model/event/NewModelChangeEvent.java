package com.quatetix.mscope.commonviewer.common.model.event;

import com.quatetix.mscope.commonviewer.common.model.NewModel;

import java.util.Collection;

/**
 * One event may carry several types at once. isType matches when any of the given types is
 * present.
 */
public interface NewModelChangeEvent {

    /**
     * Returns the model that the event occurred in.
     * 
     * @return model that the event occurred in
     */
    public NewModel getModel();

    /**
     * @param type types to check
     * @return true if this event is of any of the provided type(s)
     */
    public boolean isType(NewModelChangeEventType... type);

    /**
     * @return all types that this event is
     */
    public Collection<NewModelChangeEventType> getTypes();

}
