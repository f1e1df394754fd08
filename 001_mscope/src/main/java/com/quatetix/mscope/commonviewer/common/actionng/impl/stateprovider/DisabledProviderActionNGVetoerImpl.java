package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

/**
 * Use this vetoer when you want to veto while a provider's
 * value is true.
 */
public class DisabledProviderActionNGVetoerImpl extends AbstractStateProviderActionNGVetoerImpl {

    public DisabledProviderActionNGVetoerImpl(ObservableProvider<Boolean> enabledProvider) {
        super(enabledProvider);
    }
    
    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String selectedOid) {
        // Vetoes exactly while the provider holds true. A null value fails on unboxing.
        return getStateProviderValue();
    }

}
