/*
 * Answers every veto query with the flag fixed at construction and is always ready; since that
 * answer never changes, there is nothing to report, and observer registration is ignored.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

public class ConstantActionNGVetoerImpl implements ActionNGVetoer {

	private final boolean vetoing;

	public ConstantActionNGVetoerImpl(boolean vetoing) {
		this.vetoing = vetoing;
	}

	@Override
	public boolean isVetoing(ActionIdentifier actionIdentifier, String selectedOid) {
		return vetoing;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	/**
	 * No observer is kept, so none is ever called back.
	 */
	@Override
	public void addObserver(NoParameterObserver<ActionNGVetoer> observable) {
		// nothing to do
	}

	@Override
	public void removeObserver(NoParameterObserver<ActionNGVetoer> observable) {
		// nothing to do
	}
}
