/*
 * An initial-view policy that keeps whatever position the navigation model already holds. It
 * counts as enabled once the model's navigated flag is set, and as ready while the model is
 * unlocked. It observes the model and notifies its own observers only when that readiness actually
 * flips, keeping the flag in a cached field.
 */
package com.quatetix.mscope.viewer.component.navigation;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATED_PARAMETER;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;

class PreviousPositionInitialViewPolicy extends AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy,
	ModelNGObserver<NavigationParameter>, Destroyable {

	private final ModelNG<NavigationParameter> navigationModel;
	private boolean ready;

	PreviousPositionInitialViewPolicy(ModelNG<NavigationParameter> navigationModel) {
		this.navigationModel = navigationModel;
		navigationModel.addObserver(this);
		// Readiness is captured once here; after that it changes only through observableUpdate.
		ready = !navigationModel.isLocked();
	}

	@Override
	public void destroy() {
		try {
			navigationModel.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public boolean isEnabled() {
		// The stored Boolean is auto-unboxed, so the navigated parameter must hold a non-null
		// value.
		return navigationModel.getValue(NAVIGATED_PARAMETER);
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public boolean isApplicable() {
		return true;
	}

	@Override
	public Lifespan getLifespan() {
		return Lifespan.USE_FOREVER;
	}

	@Override
	public void setView() {
		//no-op, the navigation model initializes itself on initial navigation
	}

	@Override
	public void dispose() {
		destroy();
	}

	@Override
	public String getIdentifier() {
		return "previous";
	}

	@Override
	public void observableUpdate(ModelNG<NavigationParameter> model, ModelUpdate<NavigationParameter> update) {
		// Every model update triggers this check, not only changes to the lock. For example, going
		// from locked to unlocked flips false to true and notifies once, while later updates with
		// the model still unlocked notify nobody.
		final boolean _ready = !navigationModel.isLocked();
		if (ready != _ready) {
			ready = _ready;
			notifyObservers(this);
		}
	}

}
