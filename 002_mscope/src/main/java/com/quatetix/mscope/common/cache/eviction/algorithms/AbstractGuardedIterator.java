/*
 * Lookahead iterator base: the protected next field buffers one element, and null means nothing is
 * buffered. Subclasses fill it in proceedToNext. Because null marks absence, a null element is
 * never returned. It is not thread-safe, and removal through it is unsupported.
 */
package com.quatetix.mscope.common.cache.eviction.algorithms;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator skeleton. Does not take care of thread safety */
abstract class AbstractGuardedIterator<K extends Comparable> implements
		Iterator<K> {

	protected abstract void proceedToNext();

	protected K next;

	public boolean hasNext() {
		if (next == null) {
			proceedToNext();
		}
		return next != null;
	}

	public K next() {
		if (next == null) {
			proceedToNext();
		}
		if (next == null) {
			throw new NoSuchElementException("No more elements");
		} else {
			K n = next;
			next = null;
			return n;
		}
	}

	public void remove() {
		throw new RuntimeException(
				"Guarded eviction does not support removal through the iterator");
	}
}
