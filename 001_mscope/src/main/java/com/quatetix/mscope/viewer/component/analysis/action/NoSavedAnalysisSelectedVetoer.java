/*
 * Vetoes its action while the observed analysis has no saved id, meaning an id of zero or less. It
 * recomputes this on every model update and notifies its own observers only when the result flips.
 */
package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;

class NoSavedAnalysisSelectedVetoer extends AbstractActionNGVetoer implements ModelNGObserver<AnalysisParameter> {

	private final ModelNG<AnalysisParameter> model;
	/**
	 * Volatile because model updates and veto checks may happen on different threads.
	 */
	private volatile boolean vetoing = false;

	NoSavedAnalysisSelectedVetoer(ModelNG<AnalysisParameter> model) {
		this.model = model;
		// Set before observing, so the veto is right from the start.
		this.vetoing = model.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER) <= 0;
		model.addObserver(this);
	}
	
	@Override
	public void destroy() {
		// Stops observing even if the base class's destroy would fail.
		try {
			model.removeObserver(this); 
		}
		finally {
			super.destroy();
		}
	}

	@Override
	protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
		return vetoing;
	}

	@Override
	public void observableUpdate(ModelNG<AnalysisParameter> observable, ModelUpdate<AnalysisParameter> parameter) {
		boolean isVetoing = model.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER) <= 0;
		// Only changes are reported; repeated updates with the same result notify no one.
		if(vetoing != isVetoing) {
			vetoing = isVetoing;
			notifyObservers();
		}
	}
}
