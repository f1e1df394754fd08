/*
 * Describes a model holding a collection of elements, with membership and size queries.
 */
package com.quatetix.mscope.commonviewer.common.model;

import java.util.Collection;

public interface NewMultitudeModel<T, O> extends NewModel<O> {
	Collection<T> getElements();

	boolean contains(T element);

	int size();

	boolean isEmpty();
}
