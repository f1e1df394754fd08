/*
 * Wires the anchor-mode feature together around one anchor-mode model and its action set, and
 * installs an overlay, a mouse listener and a repeating controller into an image display on
 * request. Mouse clicks go through the toggle action into the model. The view model, overlay and
 * controller observe that model, and the controller moves the view through the supplied move-by
 * action on the shared timer. A vetoer observer forces anchor mode off whenever toggling becomes
 * vetoed for the user.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorAction.STOP_ANCHOR_MODE_ACTION;
import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorAction.TOGGLE_ANCHOR_MODE_ACTION;
import static com.quatetix.mscope.viewer.component.navigation.planar.anchor.AnchorModeParameter.ANCHOR_MODE_PARAMETER_SET;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import java.util.Timer;

/*
 * ==============================================================================================================================
 * Anchoring the view.
 * ==============================================================================================================================
 */
public class AnchorComponent implements Destroyable {
    public static final String ANCHOR_IDENTIFIER = "anchor";

    private final ActionNGWithParam<PixelDimension>      moveByAction;
    private final SimpleModelNGImpl<AnchorModeParameter> anchorModeModel;
    private final ActionNGVetoer                         actionVetoer;
    private final Timer                                  timer;
    private final ActionSetImpl<AnchorAction>            actionSet;

    /**
     * The observer field is declared further down but Java runs field initialisers before the
     * constructor body, so it is already non-null when registered with the vetoer on the last
     * line.
     */
    public AnchorComponent(final ActionNGWithParam<PixelDimension> moveByAction, final ActionNGVetoer actionVetoer,
            final Timer timer) {
        this.moveByAction = moveByAction;
        this.actionVetoer = actionVetoer;
        this.timer = timer;
        this.anchorModeModel = new SimpleModelNGImpl<>(ANCHOR_MODE_PARAMETER_SET);
        this.actionSet = AnchorAction.createActionSet(anchorModeModel, actionVetoer);
        this.actionVetoer.addObserver(observer);
    }

    /**
     * Unregisters from the vetoer first, so a veto change arriving during teardown cannot execute
     * the stop action on an action set that has already been destroyed.
     */
    @Override
    public void destroy() {
        this.actionVetoer.removeObserver(observer);
        observer = null;
        actionSet.destroy();
        anchorModeModel.destroy();
    }

    /**
     * Can be called for several display contexts; each call builds its own view model, overlay,
     * mouse listener and controller on the one shared model, and hands back a support object that
     * collects what this call created.
     */
    public Uninstaller installIntoImageDisplayContext(final ViewerImageDisplayContext displayContext) {
        final DestroyableSupport support = new DestroyableSupport();

        // Overlay
        final AnchorViewModel anchorViewModel = support.d(new AnchorViewModel(anchorModeModel));
        support.u(displayContext.addOverlayRenderer(new AnchorView(anchorViewModel)));

        // Mouse Listener
        support.u(displayContext.addMouseListener(
                new AnchorModeMouseListener(anchorViewModel, actionSet.getAction(TOGGLE_ANCHOR_MODE_ACTION))));

        // Controller
        support.d(new AnchorModeController(anchorModeModel, displayContext.getMousePositionProvider(), moveByAction,
                timer));

        return support;
    }

    /**
     * Runs on every vetoer change; the stop is executed with the 'system' origin rather than
     * 'user', the origin whose toggle was just found to be vetoed.
     */
    private NoParameterObserver<ActionNGVetoer> observer = new NoParameterObserver<ActionNGVetoer>() {
        @Override
        public void observableUpdate(final ActionNGVetoer observable) {
            // Stop anchor mode if toggling it is vetoed for the user
            if (observable.isVetoing(TOGGLE_ANCHOR_MODE_ACTION, "user")) {
                actionSet.getAction(STOP_ANCHOR_MODE_ACTION).execute("system");
            }
        }
    };
}
