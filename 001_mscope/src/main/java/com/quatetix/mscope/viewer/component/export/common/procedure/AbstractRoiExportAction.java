/*
 * Builds a no-parameter action that is vetoed whenever a Boolean provider reports true, in
 * addition to any vetoers passed in. A private vetoer reads the provider on each veto check and
 * relays every provider change to its own observers. destroy() detaches that relay before the
 * action itself is torn down.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

public class AbstractRoiExportAction<A extends Enum<A>> extends
		SimpleActionNGNoParam<A> {
	private final SelectorActiveVetoer selectorActiveVetoer;
	public AbstractRoiExportAction(EnumActionIdentifierNoParam<A> identifier, ActionExecutionNoParam actionExecution, ObservableProvider<Boolean> vetoProvider, ActionNGVetoer... vetoers) {
		super(identifier, actionExecution, vetoers);
		this.selectorActiveVetoer = new SelectorActiveVetoer(vetoProvider);
		addVetoer(selectorActiveVetoer);
	}
	
	@Override
	public void destroy() {
		// The try/finally makes super.destroy() run even if detaching the vetoer throws.
		try {
			this.selectorActiveVetoer.destroy();
		} finally {
			super.destroy();
		}
	}
	
	private static class SelectorActiveVetoer extends AbstractActionNGVetoer {
		private final ObservableProvider<Boolean> vetoProvider;
		
		private SelectorActiveVetoer(ObservableProvider<Boolean> vetoProvider) {
			this.vetoProvider = vetoProvider;
			// selectorObserver is set by a field initializer, which runs before this constructor
			// body, so it is already non-null here.
			this.vetoProvider.addObserver(this.selectorObserver);
		}
		
		@Override
		public void destroy() {
			try {
				this.vetoProvider.removeObserver(this.selectorObserver);
				this.selectorObserver = null;
			} finally {
				super.destroy();
			}
		}

		@Override
		protected boolean isVetoingAction(ActionIdentifier actionIdentifier,
				String context) {
			// The Boolean is unboxed, so the provider must not return null. A true value vetoes
			// regardless of the action identifier or context.
			return this.vetoProvider.getValue();
		}
		
		private ProviderObserver<Boolean> selectorObserver = new ProviderObserver<Boolean>() {
			@Override
			public void observableUpdate(ObservableProvider<Boolean> observable, Boolean parameter) {
				SelectorActiveVetoer.this.notifyObservers();
			}
		};
	}

}
