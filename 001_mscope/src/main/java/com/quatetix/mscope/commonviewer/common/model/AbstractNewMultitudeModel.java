/*
 * Routes observer handling for multitude models through a MultitudeObservableSupport instead of
 * the base model's plain support. It does this by overriding getObservableSupport, so the
 * inherited observer methods reach the multitude support. Its notification helpers wrap each send
 * in the preNotification and postNotification hooks. clear() and reset() are built on the abstract
 * doClear, which subclasses implement to empty their storage.
 */
package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.observability.MultitudeObservableSupport;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;
import com.quatetix.mscope.commonviewer.common.model.observability.SimpleMultitudeObservableSupport;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractNewMultitudeModel<T, O> extends AbstractNewModel<O>
		implements MutableNewMultitudeModel<T, O> {
	private final MultitudeObservableSupport<O, T> multitudeObservableSupport;

	protected AbstractNewMultitudeModel(final MultitudeObservableSupport.MultitudeAdapter<O, T> multitudeObservableSupportAdapter) {
		// Passing null keeps the base class from allocating a support object that would go unused;
		// the base destroy() then skips it.
		super((ObservableSupport<O>) (null));
		this.multitudeObservableSupport = new SimpleMultitudeObservableSupport<>(this, multitudeObservableSupportAdapter);
	}

	@Override
	protected MultitudeObservableSupport<O, T> getObservableSupport() {
		return multitudeObservableSupport;
	}

	protected void sendGenericMultitudeNotification(NewMultitudeModelChangeEvent<T> event) {
		preNotification();
		getObservableSupport().sendGenericMultitudeNotification(event);
		postNotification();
	}

	protected void sendGenericMultitudeNotification(NewMultitudeModelChangeEventType type, T... addedItems) {
		preNotification();
		getObservableSupport().sendGenericMultitudeNotification(this, type, addedItems);
		postNotification();
	}

	protected void sendGenericMultitudeNotification(NewMultitudeModelChangeEventType type, Collection<T> addedItems) {
		// toArray returns Object[]; the cast compiles unchecked because T is erased inside this
		// class.
		final T[] addedItemsArray = (T[]) addedItems.toArray();
		sendGenericMultitudeNotification(type, addedItemsArray);
	}

	@Override
	public void reset() {
		clear();
		sendGenericNotification(NewModelChangeEventType.RESET);
	}

	@Override
	public void clear() {
		// Copied before doClear because getElements may return a live view that doClear empties.
		// For example, a two-element list still reports both elements in the removal event.
		final Collection<T> oldElements = new ArrayList<T>(getElements());
		doClear();
		if (!oldElements.isEmpty()) {
			sendGenericMultitudeNotification(NewMultitudeModelChangeEventType.ELEMENT_REMOVED, oldElements);
		}
	}

	protected abstract void doClear();

	@Override
	public void destroy() {
		try {
			if (multitudeObservableSupport != null) {
				multitudeObservableSupport.destroy();
			}
		} finally {
			super.destroy();
		}
	}

}
