/*
 * Answers the IterableProvider queries by delegating each one to a single list given at
 * construction. The list is kept as the same reference, so later changes to it show through every
 * method.
 */
package com.quatetix.mscope.common.provider;

import java.util.Iterator;
import java.util.List;

/**
 * A provider backed by a list of elements.
 */
abstract class AbstractListProvider<T> implements IterableProvider<T> {

	private final List<T> elements;
	
	protected AbstractListProvider(final List<T> elements) {
		this.elements = elements;
	}
	@Override
	public boolean hasElements() {
		return !this.elements.isEmpty();
	}

	@Override
	public int getElementCount() {
		return this.elements.size();
	}

	@Override
	public boolean containsElement(final T element) {
		return this.elements.contains(element);
	}

	@Override
	public T getElement(final int position) {
		return this.elements.get(position);
	}
	
	@Override
	public T getElement(final int position, final T defaultValue) {
		// Returns defaultValue for any position outside 0 to size-1. For example, with size 3,
		// positions 3 and -1 both give the default.
		return position >= 0 && position < this.elements.size() ? this.elements.get(position) : defaultValue;
	}

	@Override
	public Iterator<T> iterator() {
		return this.elements.iterator();
	}

	@Override
	public Iterable<T> getValue() {
		// Returns the backing list itself rather than a copy.
		return this.elements;
	}

	
	
}
