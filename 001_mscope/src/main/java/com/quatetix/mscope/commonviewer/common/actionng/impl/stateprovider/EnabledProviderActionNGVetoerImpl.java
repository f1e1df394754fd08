package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

/**
 * Use this vetoer when you want to veto while a provider's
 * value is false.
 */
public class EnabledProviderActionNGVetoerImpl extends AbstractStateProviderActionNGVetoerImpl {

    public EnabledProviderActionNGVetoerImpl(ObservableProvider<Boolean> enabledProvider) {
        super(enabledProvider);
    }
    
    @Override
    protected boolean isVetoingAction( ActionIdentifier actionIdentifier, String selectedOid) {
        // The inverse of DisabledProviderActionNGVetoerImpl: vetoes while the provider holds
        // false. A null value fails on unboxing.
        return !getStateProviderValue();
    }
}
