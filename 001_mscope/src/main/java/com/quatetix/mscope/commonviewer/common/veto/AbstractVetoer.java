/*
 * Gives vetoers a shared observer list: subclasses call notifyObservers when their vetoing answer
 * may have changed, each observer is passed this vetoer, and destroy releases the observer
 * support.
 */
package com.quatetix.mscope.commonviewer.common.veto;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;

public abstract class AbstractVetoer<P extends Enum<P>> implements Vetoer<P>, Destroyable {

	public void destroy() {
		observableSupport.destroy();
	}

	private final NoParameterObservableSupportImpl<Vetoer<P>> observableSupport = new NoParameterObservableSupportImpl<Vetoer<P>>();

	public void addObserver(VetoerObserver<P> vetoObserver) {
		observableSupport.addObserver(vetoObserver);
	}

	public void removeObserver(VetoerObserver<P> vetoObserver) {
		observableSupport.removeObserver(vetoObserver);
	}

	protected void notifyObservers() {
		observableSupport.notifyObservers(this);
	}

}
