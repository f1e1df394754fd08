/*
 * Supplies add, remove, contains, size and iteration for a model backed by a collection that a
 * subclass provides, and notifies observers after each change. Subclasses must call setCollection
 * before any other method runs, because every operation dereferences it. Single adds and removes
 * each send an event for one element, while the addAll variants gather all added elements into one
 * event. doClear only empties the collection; the inherited clear() sends the removal event.
 */
package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventImpl;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.observability.MultitudeObservableSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A variation on {@link AbstractNewMultitudeModel} that provides default
 * implementations for linear list-type behavior backed by a provided {@link Collection} instance.
 *
 * @param <T> the type of elements maintained by this model
 * @param <O> the observer type
 */
public abstract class AbstractCollectionNewMultitudeModel<T, O> extends AbstractNewMultitudeModel<T, O>
		implements NewLinearMultitudeModel<T, O> {
	private Collection<T> collection;

	protected AbstractCollectionNewMultitudeModel(MultitudeObservableSupport.MultitudeAdapter<O, T> observableSupportMultitudeAdapter) {
		super(observableSupportMultitudeAdapter);
	}

	protected void setCollection(final Collection<T> collection) {
		this.collection = collection;
	}

	@Override
	public int size() {
		return collection.size();
	}

	@Override
	public boolean isEmpty() {
		return collection.isEmpty();
	}

	@Override
	public boolean contains(final T element) {
		return collection.contains(element);
	}

	@Override
	public Iterator<T> iterator() {
		// Iterates over a snapshot, so the model can change during iteration without disturbing
		// the loop. Removals through the returned iterator do not reach the model.
		final List<T> tempElements = new ArrayList<T>(collection);
		return tempElements.iterator();
	}

	@Override
	public void add(final T element) {
		collection.add(element);
		// Sent straight through the observable support, so the preNotification and
		// postNotification hooks do not run. The event goes out even when the collection did not
		// change, such as a duplicate added to a set.
		getObservableSupport().sendGenericMultitudeNotification(this, NewMultitudeModelChangeEventType.ELEMENT_ADDED, element);
	}

	@Override
	public void addAll(final Iterable<T> elements) {
		final NewMultitudeModelChangeEventImpl<T> event = new NewMultitudeModelChangeEventImpl<T>(this);
		for (final T element : elements) {
			collection.add(element);
			event.addType(NewMultitudeModelChangeEventType.ELEMENT_ADDED, element);
		}
		// Sent once even when no elements were given; the event then lists nothing.
		getObservableSupport().sendGenericMultitudeNotification(event);
	}

	/**
	 * Adds only those objects in the provided collection that satisfy the predicate.
	 */
	public void addAll(Iterable<T> elements, Predicate<T> predicate) {
		final NewMultitudeModelChangeEventImpl<T> newMultitudeModelChangeEvent = new NewMultitudeModelChangeEventImpl<T>(this);
		for (final T element : elements) {
			if (predicate.isSatisfied(element)) {
				collection.add(element);
				newMultitudeModelChangeEvent.addType(NewMultitudeModelChangeEventType.ELEMENT_ADDED, element);
			}
		}
		getObservableSupport().sendGenericMultitudeNotification(newMultitudeModelChangeEvent);
	}

	@Override
	public void remove(final T element) {
		collection.remove(element);
		getObservableSupport().sendGenericMultitudeNotification(this, NewMultitudeModelChangeEventType.ELEMENT_REMOVED, element);
	}

	@Override
	protected void doClear() {
		collection.clear();
	}

	public interface Predicate<T> {
		boolean isSatisfied(T object);
	}
}
