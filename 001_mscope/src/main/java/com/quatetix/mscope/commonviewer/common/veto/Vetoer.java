/*
 * Declares what a vetoer answers, namely whether it vetoes a given parameter, and how observers
 * register to hear that this answer may have changed; VetoerObserver receives the notifying
 * vetoer.
 */
package com.quatetix.mscope.commonviewer.common.veto;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

public interface Vetoer<P extends Enum<P>> {

	public interface VetoerObserver<P extends Enum<P>> extends NoParameterObserver<Vetoer<P>> {

		public void observableUpdate(Vetoer<P> vetoer);

	}

	/**
	 * @param parameter
	 * @return true if this vetoer vetoes the given parameter
	 */
	public boolean isVetoing(ParamId<Boolean, P> parameter);

	public void addObserver(VetoerObserver<P> vetoObserver);

	public void removeObserver(VetoerObserver<P> vetoObserver);
}
