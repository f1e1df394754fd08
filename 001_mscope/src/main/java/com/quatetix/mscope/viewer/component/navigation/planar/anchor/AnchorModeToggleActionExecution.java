/*
 * Implements the toggle action as a single write to the anchor-mode model that flips the active
 * flag and records the supplied location as the anchor.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_ACTIVE_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_ANCHOR_POSITION_PARAMETER;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;

class AnchorModeToggleActionExecution extends AbstractModelActionExecutionWithParam<PixelLocation, AnchorModeParameter> {
    AnchorModeToggleActionExecution(final MutableModelNG<AnchorModeParameter> model) {
        super(model);
    }

    @Override
    protected ModelNGWriteClient<AnchorModeParameter> getModelClient(final PixelLocation parameter) {
        return new ModelNGWriteClient<AnchorModeParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<AnchorModeParameter> modelAccess) {
                // The flip reads the current flag through the same access, and the position is
                // written on both activation and deactivation. For example, inactive plus a click
                // at (200,150) gives active with anchor (200,150), and a later click at (50,60)
                // gives inactive with anchor (50,60).
                final boolean activationRequested = !modelAccess.getValue(ANCHOR_MODE_ACTIVE_PARAMETER);
                modelAccess.setValue(ANCHOR_MODE_ACTIVE_PARAMETER, activationRequested);
                modelAccess.setValue(ANCHOR_MODE_ANCHOR_POSITION_PARAMETER, parameter);
            }
        };
    }
}
