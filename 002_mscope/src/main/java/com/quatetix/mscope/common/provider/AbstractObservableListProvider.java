package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.datatypes.Tuple2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>An abstract observable provider of a list of elements.</p>
 *  
 * <p>Updates are routed through the update lock; for lock less reader patterns, atomic access 
 * to values is acquired through a tuple. Readers only acquire the update lock to build an indexed
 * copy of the elements when none exists yet.</p>
 *
 * @param <T> the value type
 */
public abstract class AbstractObservableListProvider<T> extends AbstractObservableIterableProvider<T> {
	
	/* Create immutable node */

	private final Tuple2<List<T>, List<T>> NO_ELEMENTS
		= new Tuple2<List<T>, List<T>>(Collections.<T>emptyList(), null);
		
	/**
	 * _1 is the current list. _2 is an ArrayList copy used for positional reads, or null until the
	 * first such read. Readers do one volatile read so both lists match; writers replace the whole
	 * tuple.
	 */
	private volatile Tuple2<List<T>, List<T>> elements = NO_ELEMENTS;
	
	/* Creating the update lock */
	
	protected final Object UPDATE_LOCK = new Object();

	@Override
	public boolean hasElements() {
		return !this.elements._1.isEmpty();
	}
		
	@Override
	public boolean containsElement(final T element) {
		return this.elements._1.contains(element);
	}

	@Override
	public int getElementCount() {
		return this.elements._1.size();
	}

	@Override
	public T getElement(final int position) {
		Tuple2<List<T>, List<T>> _elements = this.elements;
		// Once the indexed copy exists, positional reads take no lock.
		if (_elements._2 != null) {
			return _elements._2.get(position);
		}
		T element;
		synchronized (UPDATE_LOCK) {
			// Re-read under the lock, since a writer may have replaced the tuple after the
			// unlocked read. The copy is rebuilt even if another reader built one meanwhile.
			_elements = this.elements;
			final List<T> indexed = new ArrayList<T>(_elements._1);
			this.elements = new Tuple2<List<T>, List<T>>(_elements._1, indexed);
			// An invalid position throws IndexOutOfBoundsException, but the indexed copy has
			// already been stored.
			element = indexed.get(position);
		}
		return element;
	}
	
	@Override
	public T getElement(final int position, final T defaultValue) {
		Tuple2<List<T>, List<T>> _elements = this.elements;
		if (_elements._2 != null) {
			return position >= 0 && position < _elements._2.size() 
					? _elements._2.get(position)
				    : defaultValue;
		}
		T element;
		synchronized (UPDATE_LOCK) {
			_elements = this.elements;
			final List<T> indexed = new ArrayList<T>(_elements._1);
			this.elements = new Tuple2<List<T>, List<T>>(_elements._1, indexed);
			element = position >= 0 && position < indexed.size() 
					  ? indexed.get(position)
					  : defaultValue;
		}
		return element;
	}

	@Override
	public Iterator<T> iterator() {
		return this.elements._1.iterator();
	}
	
	@Override
	public Iterable<T> getValue() {
		return this.elements._1;
	}
	
	protected boolean setElementList(final List<T> elementList) {
		synchronized (UPDATE_LOCK) {
			// Clearing _2 makes the next positional read rebuild its copy from the new list. The
			// list is stored as given.
			this.elements = new Tuple2<List<T>, List<T>>(elementList, null);
		}
		return true;
	}
	
	protected boolean unsetElements() {
		synchronized (UPDATE_LOCK) {
			// Returns false when the list is already empty, so callers can skip notifying.
			if (!this.elements._1.isEmpty()) {
				this.elements = NO_ELEMENTS;
				return true;
			}
		}
		return false;
	}

}
