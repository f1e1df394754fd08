/*
 * Holds a change event for one model together with a set of event types, filled at construction
 * and optionally extended later through the add methods. The varargs constructor forwards to the
 * collection constructor, which copies the given types into a private hash set, so duplicates
 * collapse and order is not kept. Readers test membership with isType or get a read-only view
 * through getTypes.
 */
package com.quatetix.mscope.commonviewer.common.model.event;

import com.quatetix.mscope.commonviewer.common.model.NewModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NewModelChangeEventImpl implements NewModelChangeEvent {

    /******************************************************************************
     * Variables
     ****************************************************************************/
    private final Set<NewModelChangeEventType> types =
            new HashSet<NewModelChangeEventType>();
    private final NewModel model;

    /******************************************************************************
     * Constructors
     ****************************************************************************/
    public NewModelChangeEventImpl(NewModel model, NewModelChangeEventType... types) {
        this(model, Arrays.asList(types));
    }

    public NewModelChangeEventImpl(NewModel model, Collection<NewModelChangeEventType> types) {
        this.model = model;
        // An empty collection leaves the set empty, while a null collection throws a
        // NullPointerException at this check.
        if (!types.isEmpty()) {
            this.types.addAll(types);
        }
    }

    /******************************************************************************
     * Public Methods
     ****************************************************************************/
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent#getModel
     * ()
     */
    @Override
    public NewModel getModel() {
        return model;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent#isType
     * (com.quatetix.mscope
     * .commonviewer.common.model.event.NewModelChangeEventType[])
     */
    @Override
    public boolean isType(NewModelChangeEventType... types) {
        // Returns true on the first match. With no arguments the loop never runs, so isType() is
        // false even when the event has types.
        for (NewModelChangeEventType type : types) {
            if (this.types.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent#getTypes
     * ()
     */
    @Override
    public Collection<NewModelChangeEventType> getTypes() {
        // The view shows types added later through addType or addTypes, but callers cannot modify
        // it.
        return Collections.unmodifiableSet(types);
    }

    public void addType(NewModelChangeEventType... types) {
        this.types.addAll(Arrays.asList(types));
    }

    /**
     * Same effect as addType, but it accepts any Iterable; types already present are ignored by
     * the set.
     */
    public void addTypes(Iterable<NewModelChangeEventType> types) {
        for (NewModelChangeEventType type : types) {
            this.types.add(type);
        }
    }

}
