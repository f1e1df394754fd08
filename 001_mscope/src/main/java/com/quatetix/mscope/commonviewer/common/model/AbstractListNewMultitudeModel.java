/*
 * Keeps model elements in a list and registers it as the backing collection for the inherited
 * operations. Without a capacity the list is a LinkedList; with one it is an ArrayList of that
 * capacity. Adds indexed access, a read-only view, and order-sensitive equality.
 */
package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.commonviewer.common.model.observability.MultitudeObservableSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractListNewMultitudeModel<T, O> extends AbstractCollectionNewMultitudeModel<T, O>
		implements NewListMultitudeModel<T, O> {
	private final List<T> elements;

	protected AbstractListNewMultitudeModel(MultitudeObservableSupport.MultitudeAdapter<O, T> adapter) {
		super(adapter);
		this.elements = new LinkedList<T>();
		this.setCollection(elements);
	}

	protected AbstractListNewMultitudeModel(int capacity, MultitudeObservableSupport.MultitudeAdapter<O, T> adapter) {
		super(adapter);
		this.elements = new ArrayList<T>(capacity);
		this.setCollection(elements);
	}

	@Override
	public List<T> getElements() {
		// The view is live and shows later changes, which is why the inherited clear() copies it
		// before emptying the list.
		return Collections.unmodifiableList(elements);
	}

	@Override
	public T get(int index) throws IndexOutOfBoundsException {
		return elements.get(index);
	}

	@Override
	public void destroy() {
		try {
			if (elements != null) {
				// Drops the elements without sending a removal event, before the observable
				// support is torn down.
				elements.clear();
			}
		} finally {
			super.destroy();
		}

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AbstractListNewMultitudeModel that = (AbstractListNewMultitudeModel) o;

		return elements != null ? elements.equals(that.elements) : that.elements == null;

	}

	@Override
	public int hashCode() {
		return elements != null ? elements.hashCode() : 0;
	}
}
