/*
 * Extends the boolean toggle action so the toggled parameter's current value can also be observed.
 * It registers itself as a model observer when built and reads the value straight from the model
 * on request. It passes on to its own observers only those model updates that touch its parameter.
 * Calling destroy detaches it from the model and tears down its observer support.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public class ProvidingToggleParameterModelActionExecution<P extends Enum<P>>
extends ToggleParameterModelActionExecution<P>
implements ObservableProvider<Boolean>, ModelNGObserver<P>, Destroyable {
	private final SingleParameterObservableSupportImpl<ObservableProvider<Boolean>,Boolean> observableSupport =
			new SingleParameterObservableSupportImpl<ObservableProvider<Boolean>,Boolean>();

	public ProvidingToggleParameterModelActionExecution(final MutableParamId<Boolean,Boolean,P> parameterIdentifier,
			final MutableModelNG<P> model) {
		super(parameterIdentifier,model);
		// Registering in the constructor keeps this object reachable from the model until destroy
		// removes it.
		model.addObserver(this);
	}

	@Override
	public void destroy() {
		getModel().removeObserver(this);
		observableSupport.destroy();
	}

	@Override
	public Boolean getValue() {
		return getModel().getValue(getParameterIdentifier());
	}

	@Override
	public void observableUpdate(final ModelNG<P> model, final ModelUpdate<P> update) {
		// Updates to other parameters are skipped, so observers hear nothing when unrelated values
		// change.
		if (update.isParamAffected(getParameterIdentifier())) {
			observableSupport.notifyObservers(this,getValue());
		}
	}

	@Override
	public void addObserver(final SingleParameterObserver<ObservableProvider<Boolean>, Boolean> observer) {
		observableSupport.addObserver(observer);
	}

	@Override
	public void removeObserver(final SingleParameterObserver<ObservableProvider<Boolean>, Boolean> observer) {
		observableSupport.removeObserver(observer);
	}
}
