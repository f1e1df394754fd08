/*
 * Adapts the shared anchor-mode model into a view model for the overlay and mouse listener,
 * exposing the anchor location and the active flag. It observes the model and sends a generic
 * CHANGED notification only when an update touches the active flag. An update that only moves the
 * anchor position sends nothing.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_ACTIVE_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_ANCHOR_POSITION_PARAMETER;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;

class AnchorViewModel extends AbstractViewModel implements ModelNGObserver<AnchorModeParameter> {
    private final ModelNG<AnchorModeParameter> anchorModeModel;

    AnchorViewModel(final ModelNG<AnchorModeParameter> anchorModeModel) {
        this.anchorModeModel = anchorModeModel;
        this.anchorModeModel.addObserver(this);
    }

    /*
     * ==========================================================
     * Accessors
     * ==========================================================
     */
    public PixelLocation getAnchorLocation() {
        return anchorModeModel.getValue(ANCHOR_MODE_ANCHOR_POSITION_PARAMETER);
    }

    public boolean isAnchorMode() {
        // Unboxes the stored Boolean, whose default is false.
        return anchorModeModel.getValue(ANCHOR_MODE_ACTIVE_PARAMETER);
    }

    /*
     * ==========================================================
     * Observe when the view needs to update
     * ==========================================================
     */
    @Override
    public void observableUpdate(final ModelNG<AnchorModeParameter> id, final ModelUpdate<AnchorModeParameter> parameter) {
        // The toggle action changes the flag on every run, so each toggle triggers this
        // notification, and the listener and overlay then read the position written by that same
        // toggle.
        if (parameter.isParamAffected(ANCHOR_MODE_ACTIVE_PARAMETER)) {
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }
}
