/*
 * Names the two synchronization actions and wraps each constant in the identifier type that the
 * action constructors and the vetoer query take.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;

enum SynchronizationAction {

    TOGGLE_SYNCHRONIZATION,

    SINGLE_SYNCHRONIZATION;

    /**
     * SynchronizationController passes this identifier when it asks whether toggling is vetoed.
     */
    public static final EnumActionIdentifierNoParam<SynchronizationAction> TOGGLE_SYNCHRONIZATION_ACTION = new EnumActionIdentifierNoParamImpl<SynchronizationAction>(TOGGLE_SYNCHRONIZATION);

    public static final EnumActionIdentifierNoParam<SynchronizationAction> SINGLE_SYNCHRONIZATION_ACTION = new EnumActionIdentifierNoParamImpl<SynchronizationAction>(SINGLE_SYNCHRONIZATION);

}
