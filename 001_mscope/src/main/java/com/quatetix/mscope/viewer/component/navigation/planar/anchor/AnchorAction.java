/*
 * Defines the two anchor-mode action identifiers and builds the action set that binds them to
 * their executions on a shared anchor-mode model. The toggle action takes the pixel location where
 * anchoring starts and is checked against the supplied vetoer. The stop action takes no parameter
 * and is given no vetoer.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParamImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

/**
 * Actions for the anchoring of the view.
 */
public enum AnchorAction {
    TOGGLE_ANCHOR_MODE, STOP_ANCHOR_MODE;

    /**
     * Package-private, so only code in this package can look up the stop action, such as the
     * component's veto observer.
     */
    static final EnumActionIdentifierNoParam<AnchorAction> STOP_ANCHOR_MODE_ACTION = new EnumActionIdentifierNoParamImpl<>(
            STOP_ANCHOR_MODE);

    public static final EnumActionIdentifierWithParam<PixelLocation, AnchorAction> TOGGLE_ANCHOR_MODE_ACTION = new EnumActionIdentifierWithParamImpl<PixelLocation, AnchorAction>(
            TOGGLE_ANCHOR_MODE);

    /**
     * Both executions write to the same model passed in, so every holder of that model sees one
     * anchor state; callers fetch each action from the returned set by the identifiers above.
     */
    public static ActionSetImpl<AnchorAction> createActionSet(MutableModelNG<AnchorModeParameter> anchorModeModel,
            ActionNGVetoer actionVetoer) {
        return new ActionSetImpl<>(Destroyable.NO_DESTROYABLE,
                new SimpleActionNGWithParam<PixelLocation, AnchorAction>(TOGGLE_ANCHOR_MODE_ACTION,
                        new AnchorModeToggleActionExecution(anchorModeModel),
                        actionVetoer),
                new SimpleActionNGNoParam<>(
                        STOP_ANCHOR_MODE_ACTION,
                        new StopAnchorModeExecution(anchorModeModel)));
    }
}
