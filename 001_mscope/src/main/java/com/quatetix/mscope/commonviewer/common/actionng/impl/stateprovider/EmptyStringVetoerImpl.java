/*
 * Vetoes every action while the observed string provider holds an empty value, as judged by
 * StringUtils.isEmpty, and re-notifies its own observers on each provider update. The provider is
 * observed from construction until destroy.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

public class EmptyStringVetoerImpl extends AbstractActionNGVetoer implements ProviderObserver<String> {

	private final ObservableProvider<String> provider;

	public EmptyStringVetoerImpl(ObservableProvider<String> provider) {
		this.provider = provider;
		provider.addObserver(this);
	}

	@Override
	public void destroy() {
		try {
			provider.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String selectedOid) {
		// The value is read on each query rather than cached, so the answer follows the provider.
		return StringUtils.isEmpty(provider.getValue());
	}

	@Override
	public void observableUpdate(ObservableProvider<String> observable, String parameter) {
		notifyObservers();
	}
}
