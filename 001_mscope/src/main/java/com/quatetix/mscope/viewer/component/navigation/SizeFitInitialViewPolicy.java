/*
 * An initial-view policy that delegates to a parameterless action. Readiness mirrors the action's
 * readiness, and applicability is whether the action is enabled for the "system" context. setView
 * executes the action in that same context. Every update from the action is relayed to this
 * policy's observers so they can query its state again.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

class SizeFitInitialViewPolicy extends AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy {

	private final String identifier;
	private final ActionNGNoParam activationAction;

	SizeFitInitialViewPolicy(String identifier, ActionNGNoParam activationAction) {
		this.identifier = identifier;
		this.activationAction = activationAction;
		// The observer field is initialized before the constructor body runs, so registering it
		// here is valid even though it is declared below.
		this.activationAction.addObserver(enabledProviderObserver);
	}

	@Override
	public void destroy() {
		try {
			this.activationAction.removeObserver(enabledProviderObserver);
			// Cleared only after removal, so removeObserver receives the registered instance; the
			// finally block guarantees the base teardown.
			this.enabledProviderObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean isEnabled() {
		//size fit can always be used if status allows it.
		return true;
	}

	@Override
	public boolean isReady() {
		return activationAction.isReady();
	}

	@Override
	public boolean isApplicable() {
		// Uses the same "system" context string that setView passes to execute.
		return activationAction.isEnabled("system");
	}

	@Override
	public Lifespan getLifespan() {
		return InitialViewPolicy.Lifespan.USE_FOREVER;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public void setView() {
		activationAction.execute("system");
	}

	@Override
	public void dispose() {
		this.destroy();
	}

	private NoParameterObserver<ActionNG> enabledProviderObserver = new NoParameterObserver<ActionNG>() {
		@Override
		public void observableUpdate(ActionNG observable) {
			notifyObservers(SizeFitInitialViewPolicy.this);
		}
	};


}
