/*
 * Marks a multitude model whose elements can be iterated in sequence.
 */
package com.quatetix.mscope.commonviewer.common.model;

import java.util.Iterator;

public interface NewLinearMultitudeModel<T, O> extends Iterable<T>, NewMultitudeModel<T, O> {
	@Override
	Iterator<T> iterator();
}
