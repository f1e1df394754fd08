package com.quatetix.mscope.commonviewer.common.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;
import com.quatetix.mscope.commonviewer.common.model.observability.SimpleObservableSupport;

public abstract class AbstractNewModel<O> implements MutableNewModel<O>, Destroyable {
	private final ObservableSupport<O> observableSupport;
	private boolean isComplete = false;

	protected AbstractNewModel(ObservableSupport.Adapter<O> observableSupportAdapter) {
		this.observableSupport = new SimpleObservableSupport<O>(this, observableSupportAdapter);
	}

	/**
	 * Null-safe observable support constructor that allows subclasses that implement their own observability to avoid meaningless allocations.
	 *
	 * @param observableSupport the implementation of observability for this instance,
	 *                          or null to indicate this model should not provide any support for notification of observers
	 */
	protected AbstractNewModel(ObservableSupport<O> observableSupport) {
		// Null is allowed. getObservableSupport() then returns null, so observer and notification
		// calls throw unless a subclass overrides getObservableSupport().
		this.observableSupport = observableSupport;
	}

	@Override
	public void setComplete() {
		// Notifies only on the transition, so repeated setComplete() calls send one COMPLETE
		// event.
		if (!isComplete()) {
			_setComplete();
			sendGenericNotification(NewModelChangeEventType.COMPLETE);
		}
	}

	protected void _setComplete() {
		isComplete = true;
	}

	@Override
	public void setIncomplete() {
		// Unlike setComplete(), INCOMPLETE is sent on every call, even when the model is already
		// incomplete.
		_setIncomplete();
		sendGenericNotification(NewModelChangeEventType.INCOMPLETE);
	}

	protected void _setIncomplete() {
		isComplete = false;
	}

	@Override
	public boolean isComplete() {
		return isComplete;
	}

	@Override
	public void init() {
		// Do nothing by default.
	}

	@Override
	public void deleteModelObserver(O observer) {
		getObservableSupport().deleteModelObserver(observer);
	}

	@Override
	public void addModelObserver(O observer) {
		getObservableSupport().addModelObserver(observer);
	}

	protected void sendGenericNotification(NewModelChangeEvent event) {
		// The hooks bracket every send. postNotification() is skipped if the send throws.
		preNotification();
		getObservableSupport().sendGenericNotification(event);
		postNotification();
	}

	protected void sendGenericNotification(NewModelChangeEventType... types) {
		preNotification();
		getObservableSupport().sendGenericNotification(this, types);
		postNotification();
	}

	protected void preNotification() {
		// By default, do nothing: subclasses can override behavior.
	}

	protected void postNotification() {
		// By default, do nothing: subclasses can override behavior.
	}

	protected ObservableSupport<O> getObservableSupport() {
		return observableSupport;
	}

	@Override
	public void destroy() {
		isComplete = false;
		// Reads the field directly because it may be null. Subclasses that supply their own
		// support must destroy it themselves.
		if (observableSupport != null) {
			observableSupport.destroy();
		}
	}
}
