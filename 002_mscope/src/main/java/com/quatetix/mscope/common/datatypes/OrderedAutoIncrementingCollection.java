/*
 * Stores items by id in a map plus a separate list that gives their order, and assigns ids from a
 * counter to items that lack one. Iteration follows the order list, not id order.
 */
package com.quatetix.mscope.common.datatypes;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of HasId items which keeps an order and automatically assigns ids
 * 
 * @param <I> The HasId objects
 */
public class OrderedAutoIncrementingCollection<I extends HasId> implements OrderedCollection<I>
{
	
	private Map<Integer, I>   items = new TreeMap<Integer, I>();
	private List<Integer> order = new LinkedList<Integer>();
	private int nextId = 0; 
	
	public OrderedAutoIncrementingCollection(int startIndex)
	{
	    nextId = startIndex;
	}
	
	@Override
	public void destroy()
	{
		items.clear();
		order.clear();
	}

	@Override
	public int add(I item)
	{
		// nextId stays above every id seen: starting at 0, adding an item with id 5 sets it to 6,
		// so the next item without an id gets 6.
		if (!item.hasId()) item.setId(nextId++);
		int id = item.getId();
		if (id >= nextId) nextId = id + 1;
		// A duplicate id replaces the stored item but keeps its existing position.
		if (items.put(id, item) == null) order.add(id);
		return id;
	}

	@Override
	public void remove(int id)
	{
		if (items.remove(id) != null)
		{
			order.remove(order.indexOf(id));
		}
	}

	@Override
	public void moveItem(int id, int toIndex)
	{
		// An unknown id makes indexOf return -1, and remove then throws IndexOutOfBoundsException;
		// toIndex counts positions after the removal.
		order.remove(order.indexOf(id));
		order.add(toIndex, id);
	}
	
	@Override
	public Iterable<I> getItems(){
	    List<I> _items = new LinkedList<I>();
	    for (Integer i:order){
	        _items.add(items.get(i));
	    }
	    return Collections.unmodifiableCollection(_items);
	}
}
