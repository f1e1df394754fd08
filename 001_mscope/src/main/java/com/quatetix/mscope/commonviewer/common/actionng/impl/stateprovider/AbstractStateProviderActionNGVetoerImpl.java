package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;

/**
 * A vetoer that is based on some up to date state stored in a provider.
 */
public abstract class AbstractStateProviderActionNGVetoerImpl extends AbstractActionNGVetoer
		implements ProviderObserver<Boolean> {
	
	/**
	 * Access to the provider used to trigger the veto
	 */
	private final ObservableProvider<Boolean> enabledProvider;
	
	/**
	 * Observes the provider from construction on. Call destroy to detach.
	 */
	public AbstractStateProviderActionNGVetoerImpl(ObservableProvider<Boolean> enabledProvider) {
		this.enabledProvider = enabledProvider;
		enabledProvider.addObserver(this);
	}

	@Override
	public void destroy() {
		// The finally block makes super.destroy run even if removal throws.
		try {
			enabledProvider.removeObserver(this);
		} finally {
			super.destroy();
		}
	}
	
	/**
	 * Protected access to the provider's state
	 * 
	 * @return the state of the object
	 */
	protected boolean getStateProviderValue() {
		// The provider's Boolean is unboxed here, so a null value throws NullPointerException.
		return enabledProvider.getValue();
	}

	@Override
	public void observableUpdate(ObservableProvider<Boolean> observable, Boolean parameter) {
		// No matter what parameter is, just notify the observers.
		notifyObservers();
	}
}
