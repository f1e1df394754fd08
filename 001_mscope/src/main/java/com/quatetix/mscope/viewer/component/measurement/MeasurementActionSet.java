/*
 * Builds the action set for a single image display. It binds each MeasurementAction identifier to
 * an execution that changes either the display-state model or the media display-state model, and
 * attaches the vetoers that can block each action. create() makes one DestroyableSupport and
 * registers every vetoer it builds with it through ds.d(...), then passes that support to the set
 * as its destroyable. Three kinds of vetoer are shared: one over the image state provider, two
 * over whether the media model's ACTIVE_TAPE_PARAMETER has a value, and a delegating client
 * vetoer. Outside code can extend the client vetoer through addVetoer.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.DelegatingActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model.HasNoValueModelNGActionVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model.HasValueModelNGActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageStateActionVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.SetConvertedParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.ToggleParameterModelActionExecution;
import com.quatetix.mscope.commonviewer.common.modelng.actions.UnsetParameterModelActionExecution;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.measurement.grid.GridAppearanceActionExecution;
import com.quatetix.mscope.viewer.component.measurement.grid.GridSizeStepActionExecution;
import com.quatetix.mscope.viewer.component.measurement.tape.FinishTapeActionExecution;
import com.quatetix.mscope.viewer.component.measurement.tape.ResetTapesActionExecution;
import com.quatetix.mscope.viewer.component.measurement.tape.StartTapeActionExecution;
import com.quatetix.mscope.viewer.component.measurement.tape.UpdateTapeActionExecution;

class MeasurementActionSet extends ActionSetImpl<MeasurementAction> {
    /**
     * The same delegating vetoer instance is attached to START_TAPE, FINISH_TAPE, UPDATE_TAPE and
     * RESET_TAPES. Vetoers added through addVetoer therefore reach only those four actions, never
     * the grid or scale ones.
     */
    private final DelegatingActionNGVetoer clientVetoer;

    /**
     * clientVetoer must be the very instance attached to the actions, or addVetoer would not
     * affect them. create() meets this by passing one instance both here and into the tape
     * actions.
     */
    MeasurementActionSet(Destroyable destroyable, DelegatingActionNGVetoer clientVetoer, IdentifiableActionNG<MeasurementAction>... actions) {
        super(destroyable, actions);
        this.clientVetoer = clientVetoer;
    }

    /**
     * Returns the delegating vetoer's Uninstaller, which lets the caller remove the vetoer again.
     * MeasurementImageDisplayInstallation routes its doInstallVetoer calls here.
     */
    public Uninstaller addVetoer(ActionNGVetoer vetoer) {
        return clientVetoer.addVetoer(vetoer);
    }

    static MeasurementActionSet create(
        final MutableModelNG<MeasurementStateParameter> displayStateModel,
        final MutableModelNG<MediaMeasurementParameter> mediaDisplayStateModel,
        final Provider<PaintedImagePosition> paintedImagePositionProvider,
        final ObservableProvider<InteractiveImageDisplayContext.State> imageStateProvider
    ) {
        // Each vetoer below is wrapped in ds.d(...), which registers it with this support. That
        // includes the TAPES_PARAMETER vetoer created inline for RESET_TAPES. The support then
        // becomes the set's destroyable.
        final DestroyableSupport ds = new DestroyableSupport();
        final DelegatingActionNGVetoer clientVetoer = ds.d(new DelegatingActionNGVetoer());
        // activeTapeVetoer guards only START_TAPE. noActiveTapeVetoer guards FINISH_TAPE and
        // UPDATE_TAPE. Both check ACTIVE_TAPE_PARAMETER of the media model.
        final ActionNGVetoer activeTapeVetoer = ds.d(new HasValueModelNGActionVetoer<MediaMeasurementParameter>(mediaDisplayStateModel, MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER));
        final ActionNGVetoer noActiveTapeVetoer = ds.d(new HasNoValueModelNGActionVetoer<MediaMeasurementParameter>(mediaDisplayStateModel, MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER));
        // A single ImageStateActionVetoer instance is shared by every action except
        // RESET_GRID_SIZE and FINISH_TAPE. Those two stay unaffected by the image state.
        final ActionNGVetoer imageNotReadyVetoer = ds.d(new ImageStateActionVetoer(imageStateProvider));
        // The grid and scale toggles write to displayStateModel. Grid size, grid appearance and
        // all tape actions write to mediaDisplayStateModel. Increment and decrement share
        // GridSizeStepActionExecution, using DEFAULT_STEP_SIZE and its negation. Reset grid size
        // unsets GRID_SIZE_PARAMETER instead of writing a value.
        return new MeasurementActionSet(ds, clientVetoer,
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.GRID_TOGGLE_ACTION,
                new ToggleParameterModelActionExecution(MeasurementStateParameter.SHOW_GRID_PARAMETER, displayStateModel),
                imageNotReadyVetoer
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.INCREMENT_GRID_SIZE_ACTION,
                new GridSizeStepActionExecution(GridSizeStepActionExecution.DEFAULT_STEP_SIZE, mediaDisplayStateModel, paintedImagePositionProvider),
                imageNotReadyVetoer
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.DECREMENT_GRID_SIZE_ACTION,
                new GridSizeStepActionExecution(-GridSizeStepActionExecution.DEFAULT_STEP_SIZE, mediaDisplayStateModel, paintedImagePositionProvider),
                imageNotReadyVetoer
            ),
            new SimpleActionNGWithParam<Double, MeasurementAction>(MeasurementAction.SET_GRID_SIZE_ACTION,
                new SetConvertedParameterModelActionExecution(MediaMeasurementParameter.GRID_SIZE_PARAMETER, GRID_SIZE_CONVERTER, mediaDisplayStateModel),
                imageNotReadyVetoer
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.RESET_GRID_SIZE_ACTION,
                new UnsetParameterModelActionExecution(mediaDisplayStateModel, MediaMeasurementParameter.GRID_SIZE_PARAMETER)
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.SCALE_TOGGLE_ACTION,
                new ToggleParameterModelActionExecution(MeasurementStateParameter.SHOW_SCALE_PARAMETER, displayStateModel),
                imageNotReadyVetoer
            ),
            new SimpleActionNGWithParam<RelativeLocation, MeasurementAction>(MeasurementAction.START_TAPE_ACTION,
                new StartTapeActionExecution(mediaDisplayStateModel),
                activeTapeVetoer,
                clientVetoer,
                imageNotReadyVetoer
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.FINISH_TAPE_ACTION,
                new FinishTapeActionExecution(mediaDisplayStateModel),
                noActiveTapeVetoer,
                clientVetoer
            ),
            new SimpleActionNGWithParam<RelativeLocation, MeasurementAction>(MeasurementAction.UPDATE_TAPE_ACTION,
                new UpdateTapeActionExecution(mediaDisplayStateModel, paintedImagePositionProvider),
                noActiveTapeVetoer,
                clientVetoer,
                imageNotReadyVetoer
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.RESET_TAPES_ACTION,
                new ResetTapesActionExecution(mediaDisplayStateModel),
                ds.d(new HasNoValueModelNGActionVetoer<MediaMeasurementParameter>(mediaDisplayStateModel, MediaMeasurementParameter.TAPES_PARAMETER)),
                clientVetoer,
                imageNotReadyVetoer
            ),
            new SimpleActionNGNoParam<MeasurementAction>(MeasurementAction.GRID_APPEARANCE_TOGGLE_ACTION,
                new GridAppearanceActionExecution(mediaDisplayStateModel),
                imageNotReadyVetoer
            )
        );
    }

    /**
     * Clamps the requested grid size at zero before SET_GRID_SIZE stores it: -3.5 becomes 0.0, and
     * 2.0 stays 2.0. Math.max unboxes source, so a null parameter throws NullPointerException
     * here.
     */
    private static final Converter<Double, Double> GRID_SIZE_CONVERTER = new Converter<Double, Double>() {
        @Override
        public Double convert(Double source) {
            return Math.max(source, 0D);
        }
    };
}
