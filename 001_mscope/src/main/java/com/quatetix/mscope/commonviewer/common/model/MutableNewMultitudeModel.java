/*
 * Adds element insertion, removal and clearing to a mutable model.
 */
package com.quatetix.mscope.commonviewer.common.model;

public interface MutableNewMultitudeModel<T, O> extends MutableNewModel<O>, NewMultitudeModel<T, O> {
	void add(T element);

	void addAll(Iterable<T> elements);

	void remove(T element);

	void clear();
}
