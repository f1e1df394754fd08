/*
 * Adds indexed access and a list view of the elements to a linear model.
 */
package com.quatetix.mscope.commonviewer.common.model;

import java.util.List;

public interface NewListMultitudeModel<T, O> extends NewLinearMultitudeModel<T, O> {
	T get(int index) throws IndexOutOfBoundsException;

	List<T> getElements();
}
