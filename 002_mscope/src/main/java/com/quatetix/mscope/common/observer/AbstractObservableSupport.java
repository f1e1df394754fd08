package com.quatetix.mscope.common.observer;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.datatypes.DynArray;

/**
 * <p>An abstract implementation of all needed behaviors to provide observable support either through delegation or extension.</p>
 * 
 * <p>Contains common behaviors used by observables.</p>
 * 
 * <p>Only the removal of observers is synchronized.</p>
 * 
 * @param <OE> the observable event object
 */
public abstract class AbstractObservableSupport<OE> implements Destroyable {

	/**
	 * Notification Interface, defines a single method that will be called for each observer on an observable object.
	 * 
	 * @param <OE> the observable event object
	 */
	protected interface Notifier<OE> {
		
		/**
		 * Notify the observer. The implementing object should simply call the observer with information about the object.
		 * 
		 * @param observer the observer
		 */
		public void notify(final OE observer);
	}

	/**
	 * The number of observers allowed initially before allocating additional array elements
	 */
	public static final int INITIAL_OBSERVER_ARRAY_SIZE = 3;
	
	/**
	 * Notification stops at the first null slot, so registered observers must fill the slots from
	 * the start. The array begins with INITIAL_OBSERVER_ARRAY_SIZE slots.
	 */
	private final DynArray<OE> dynArray;
	
	/**
	 * Create an observable handler using the provided configuration.
	 * 
	 * @param arrayGenerator the array generator to use in constructing the internal observer array
	 */
	protected AbstractObservableSupport(final Generator1<OE[], Integer> arrayGenerator) {
		// Generic arrays cannot be created directly, so each subclass supplies a generator that
		// builds a correctly typed observer array.
		this.dynArray = new DynArray<OE>(INITIAL_OBSERVER_ARRAY_SIZE, arrayGenerator);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() {
		this.dynArray.destroy();
	}
	
	/**
	 * Adds an observer.
	 * 
	 * @param observer the observer to add
	 */
	public void addObserver(final OE observer) {
		this.dynArray.addElement(observer);
	}
	
	/**
	 * Removes an observer.
	 * 
	 * @param observer the observer to remove
	 */
	public synchronized void removeObserver(final OE observer) {
		// Synchronized on this support instance. addObserver and notifyObservers do not take this
		// lock.
		this.dynArray.removeElement(observer);
	}
	
	/**
	 * Notify all observers of the change in state using the provided notifier.
	 * 
	 * @param notifier the notifier
	 */
	protected void notifyObservers(final Notifier<OE> notifier) {
		// Work on the array obtained once, so concurrent changes do not affect this notification pass
		final OE[] _observers = this.dynArray.getElements();
		// This is the array length, not the observer count. Slots after the last observer are
		// treated as empty by the null check below.
		final int len = _observers.length;
		for (int i = 0; i < len; i++) {
			
			// Will exit when reaching null element
			if (_observers[i] == null) {
				// A null slot ends the pass. Observers stored after it are not notified.
				break;
			}
			
			// When there are observers, try and catch runtime exceptions so an exception does
			// not prevent other observers from being correctly notified.
			try {
				notifier.notify(_observers[i]);
			} catch (Exception e) {
				// Only Exception subclasses are caught here. An Error thrown by an observer still
				// propagates and ends the pass.
				System.err.println("Observer " + _observers[i] + " failed:" + e);
				e.printStackTrace();
			}
		}
	}

}
