/*
 * Keeps model elements in a HashSet registered as the backing collection, so each element is
 * stored once and in no fixed order. The element view is read-only but live. Two models are equal
 * when they are the same class and hold equal sets.
 */
package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.commonviewer.common.model.observability.MultitudeObservableSupport;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AbstractSetNewMultitudeModel<T, O> extends AbstractCollectionNewMultitudeModel<T, O> {
	private final Set<T> elements = new HashSet<T>();

	public AbstractSetNewMultitudeModel(MultitudeObservableSupport.MultitudeAdapter<O, T> adapter) {
		super(adapter);
		this.setCollection(elements);
	}

	@Override
	public Set<T> getElements() {
		return Collections.unmodifiableSet(elements);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AbstractSetNewMultitudeModel that = (AbstractSetNewMultitudeModel) o;

		return elements != null ? elements.equals(that.elements) : that.elements == null;
	}

	@Override
	public int hashCode() {
		return elements != null ? elements.hashCode() : 0;
	}

}
