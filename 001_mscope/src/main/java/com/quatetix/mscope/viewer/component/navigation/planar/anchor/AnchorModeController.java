/*
 * Drives continuous panning in anchor mode: on each repeated tick it compares the mouse position
 * with the stored anchor and moves the view by a fraction of that offset. It observes the shared
 * anchor-mode model and passes the active flag to the inherited update method whenever that flag
 * changes. Scheduling is left to the superclass, built with a delay of 500 and a period of 200 on
 * the given timer. The movement goes through the supplied action with the 'user' origin, and its
 * size grows with the mouse's distance from the anchor.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_ACTIVE_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_ANCHOR_POSITION_PARAMETER;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.navigation.util.RepeatedNavigationTaskController;

import java.util.Timer;

/**
 * Responsible for continually moving the view when in anchor mode based on
 * the anchor position and the current mouse position.
 */
class AnchorModeController extends RepeatedNavigationTaskController {
    private static final int ANCHOR_PERIOD = 200;
    private static final int ANCHOR_DELAY = 500;
    private static final double TRANSLATION_APPLICATION_FACTOR = 0.3;

    /**
     * Package-visible dead-zone half-width; movement happens only when either axis of the offset
     * exceeds it.
     */
    static final int ANCHOR_MIN_OFFSET = 10; // pixels

    private final ModelNG<AnchorModeParameter>  anchorModeModel;
    private final Provider<MousePosition>       mousePositionProvider;
    private final ActionNGWithParam<PixelDimension> locationUpdateAction;

    AnchorModeController(final ModelNG<AnchorModeParameter> anchorModeModel,
            final Provider<MousePosition> mousePositionProvider,
            final ActionNGWithParam<PixelDimension> locationUpdateAction,
            final Timer timer) {
        super(ANCHOR_DELAY, ANCHOR_PERIOD, timer);
        this.anchorModeModel = anchorModeModel;
        this.mousePositionProvider = mousePositionProvider;
        this.locationUpdateAction = locationUpdateAction;
        this.anchorModeModel.addObserver(modelObserver);
    }

    /**
     * The finally block makes the superclass teardown run even if removing the observer throws.
     */
    @Override
    public void destroy() {
        try {
            anchorModeModel.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }

    /*
     * ==========================================================================
     * The main logic of this component.
     * ==========================================================================
     */
    @Override
    protected void navigate() {
        final PixelLocation anchorLocation = anchorModeModel.getValue(ANCHOR_MODE_ANCHOR_POSITION_PARAMETER);
        final PixelLocation mouseLocation = mousePositionProvider.getValue().getViewportLocation();

        // Rechecked on every tick because the model and the mouse can change between ticks; if
        // anchor mode is off, the anchor is null or the mouse position is missing, the tick does
        // nothing.
        if (anchorModeModel.getValue(ANCHOR_MODE_ACTIVE_PARAMETER) && anchorLocation != null
                && mouseLocation != MousePosition.NO_MOUSE_POSITION) {
            final PixelDimension diff = mouseLocation.getDifference(anchorLocation);

            // Only scroll if the mouse is outside a minimum distance from the
            // anchor point
            if (Math.abs(diff.getWidth()) > ANCHOR_MIN_OFFSET || Math.abs(diff.getHeight()) > ANCHOR_MIN_OFFSET) {
                // Moves by 0.3 of the offset: a 40 by -5 offset exceeds the 10-pixel limit on
                // width and asks for a move of about 12 by -1.5, whatever rounding scale applies,
                // while a 6 by 8 offset moves nothing.
                locationUpdateAction.execute(diff.scale(TRANSLATION_APPLICATION_FACTOR), "user");
            }
        }
    }

    /**
     * Only changes to the active flag are passed to update; anchor position changes need no
     * reaction here, since navigate reads the position on every tick.
     */
    private ModelNGObserver<AnchorModeParameter> modelObserver = new ModelNGObserver<AnchorModeParameter>() {
        @Override
        public void observableUpdate(ModelNG<AnchorModeParameter> observable, ModelUpdate<AnchorModeParameter> parameter) {
            if (parameter.isParamAffected(ANCHOR_MODE_ACTIVE_PARAMETER)) {
                update(anchorModeModel.getValue(ANCHOR_MODE_ACTIVE_PARAMETER));
            }
        }
    };
}
