/*
 * Extends the model change event with a separate map from each multitude event type to the list of
 * items affected under that type. Items added under the same type build up in one list, and the
 * most recently added type is remembered, so getAffectedItems can return that list directly when
 * it is the only key. Generic types stay in the parent's set and are read by the inherited
 * methods, while the multitude isType, getMultitudeTypes and the affected-item methods read only
 * the map. cloneWithoutTypes builds a new event from both kinds of type, leaving out the excluded
 * multitude types.
 */
package com.quatetix.mscope.commonviewer.common.model.event;

import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.NewMultitudeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewMultitudeModelChangeEventImpl<T> extends NewModelChangeEventImpl implements NewMultitudeModelChangeEvent<T> {
    
    /******************************************************************************
     * Variables
     ****************************************************************************/
    private Map<NewMultitudeModelChangeEventType, List<T>> types = new HashMap<NewMultitudeModelChangeEventType, List<T>>();
    /**
     * Set by every addType call on the map. Because only added types become keys, it names the
     * single key whenever the map holds exactly one entry.
     */
    private NewMultitudeModelChangeEventType lastType = null;
    
    /******************************************************************************
     * Constructors
     ****************************************************************************/
    public NewMultitudeModelChangeEventImpl(NewModel model, NewModelChangeEventType... types) {
        super(model, types);
    }
    
    public NewMultitudeModelChangeEventImpl(NewModel model, Collection<NewModelChangeEventType> types) {
        super(model, types);
    }
    
    public NewMultitudeModelChangeEventImpl(NewMultitudeModel<T, ?> model, NewMultitudeModelChangeEventType type, T... affectedItems) {
       // Uses the parent's varargs constructor with no generic types, then stores the items under
       // the given multitude type.
       super(model);
       addType(type, affectedItems);
    }
    
    public NewMultitudeModelChangeEventImpl(NewModel model, NewMultitudeModelChangeEventType type, Collection<T> affectedItems) {
        super(model);
        addType(type, affectedItems);
     }
    
    /******************************************************************************
     * Public Methods
     ****************************************************************************/
    public void addType(NewMultitudeModelChangeEventType type, T... affectedItems) {
        // The fixed-size list from Arrays.asList is copied into a new ArrayList when first stored,
        // so later addAll calls on that entry can grow it.
        List<T> itemList = Arrays.asList(affectedItems);
        // Adding to an existing type appends, so adding items a and then b under one type gives
        // the list [a, b].
        if (types.containsKey(type)) {
            types.get(type).addAll(itemList);
        } else {
            types.put(type, new ArrayList<T>(itemList));
        }
        lastType = type;
    }
    
    public void addType(NewMultitudeModelChangeEventType type, Collection<T> affectedItems) {
        if (types.containsKey(type)) {
            types.get(type).addAll(affectedItems);
        } else {
            types.put(type, new ArrayList<T>(affectedItems));
        }
        lastType = type;
    }
    
    @Override
    public boolean isType(NewMultitudeModelChangeEventType... types) {
        for (NewMultitudeModelChangeEventType type : types) {
            if (this.types.containsKey(type)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public List<T> getAffectedItems(NewMultitudeModelChangeEventType type) {
        // An unknown type yields an empty immutable list rather than null.
        List<T> emptyList = Collections.emptyList();
        return types.containsKey(type) ? Collections.unmodifiableList(types.get(type)) : emptyList;
    }
    
    @Override
    public List<T> getAffectedItems() {
        // With one key the stored list is returned as a read-only view. With several keys the
        // items are copied into a new LinkedList in the HashMap's iteration order, which is not
        // defined.
        if (types.size() == 1) {
            return Collections.unmodifiableList(types.get(lastType));
        } else if (types.size() > 1) {
            List<T> result = new LinkedList<T>();
            for (List<T> list : types.values()) {
                result.addAll(list);
            }
            return result;
        }
        return Collections.emptyList();
    }
    
    @Override
    public Collection<NewMultitudeModelChangeEventType> getMultitudeTypes() {
        return Collections.unmodifiableSet(types.keySet());
    }
    
    @Override
    public NewMultitudeModelChangeEvent<T> cloneWithoutTypes(NewMultitudeModel<T, ?> model, NewMultitudeModelChangeEventType... types) {
        // The single-argument call resolves to the varargs constructor, so the clone starts with
        // no generic or multitude types.
        NewMultitudeModelChangeEventImpl<T> event = new NewMultitudeModelChangeEventImpl<T>(model);
        // Copies the map but not the item lists. The clone's addType wraps each list in a new
        // ArrayList, so the two events do not share lists afterwards.
        Map<NewMultitudeModelChangeEventType, List<T>> _multitudeTypes = new HashMap<NewMultitudeModelChangeEventType, List<T>>(this.types);
        for (NewMultitudeModelChangeEventType type : types) {
            _multitudeTypes.remove(type);
        }
        for (Map.Entry<NewMultitudeModelChangeEventType, List<T>> entry
                : _multitudeTypes.entrySet()) {
            event.addType(entry.getKey(), entry.getValue());
        }
        // Generic types from the parent set are carried over unchanged; the exclusion applies only
        // to multitude types.
        for (NewModelChangeEventType type : getTypes()) {
            event.addType(type);
        }
        return event;
    }

}
