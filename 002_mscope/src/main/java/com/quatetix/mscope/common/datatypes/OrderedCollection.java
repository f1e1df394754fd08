package com.quatetix.mscope.common.datatypes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

/**
 * Interface for ordered collections of HasIds
 * 
 * Assigns ids to objects if not already assigned
 */
public interface OrderedCollection<I extends HasId> extends Destroyable
{
    
    /**
     * Add an item to the collection
     * @return The id of the item
     */
    public int add(I item);
    
    /**
     * Remove an item from the collection
     * @param id The id of the item
     */
    public void remove(int id);
    
    /**
     * Move an item to a new position in the order
     * @param id The id of the item
     * @param toIndex The new position of the item
     * @throws IndexOutOfBoundsException
     */
    public void moveItem(int id, int toIndex) throws IndexOutOfBoundsException;
    
    /**
     * Get the list of items. The various items are shared with those inside this object.
     */
    public Iterable<I> getItems();

}
