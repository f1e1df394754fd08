/*
 * Installs the measurement features into the viewer at three nested levels: application, viewport
 * and image display. The application installation creates a registry of action sets keyed by
 * viewer context. Using the set it gets for the application context, it wires the tape status
 * text, the tape, grid and scale buttons, and a grid appearance shortcut. Each image display
 * installation builds its own MeasurementActionSet and stores it in that registry under its
 * display context. It then attaches the tape, grid and scale renderers, a tape mouse listener,
 * grid-size shortcuts, a grid size form, a vetoer hook and a SeDes client. Registrations are
 * wrapped in u(...) and created objects in d(...), both inherited from the abstract base
 * installations.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.media.math.DistanceUnit;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetProxyGenerator;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ProxyableActionSet;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.ViewerContext;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.provider.SimpleModelObservableProvider;
import com.quatetix.mscope.commonviewer.common.registry.SingleValueRegistry;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.AbstractInternalApplicationInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.AbstractInternalViewportInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfig;
import com.quatetix.mscope.viewer.component.ApplicationInstallationConfigBuilder;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.component.ImageDisplayInstallation;
import com.quatetix.mscope.viewer.component.NoDataParameter;
import com.quatetix.mscope.viewer.component.ViewportInstallation;
import com.quatetix.mscope.viewer.component.measurement.grid.GridRenderer;
import com.quatetix.mscope.viewer.component.measurement.grid.GridSizeForm;
import com.quatetix.mscope.viewer.component.measurement.scale.ScaleRenderer;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeMouseListener;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeRenderer;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeSelectionIndicator;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeStatusTextProvider;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;

public class MeasurementComponent extends AbstractComponent {
    /**
     * getComponentIdentifier returns COMPONENT_IDENTIFIER. The other three identifiers name what
     * is registered below: the tape status provider and button, the grid button and grid size
     * form, and the scale button.
     */
    public static final String COMPONENT_IDENTIFIER = "measurement";
    public static final String TAPE_IDENTIFIER = "tape";
    public static final String GRID_IDENTIFIER = "grid";
    public static final String SCALE_IDENTIFIER = "scale";

    /**
     * In this shared configuration the first three parameter types are NoDataParameter. Only the
     * display-state and media-display-state parameter sets and serializers are set. The
     * application installation and every image display installation pass this same CONFIG to their
     * base class.
     */
    static final ApplicationInstallationConfig<NoDataParameter, NoDataParameter, NoDataParameter, MeasurementStateParameter, MediaMeasurementParameter>
        CONFIG = new ApplicationInstallationConfigBuilder<NoDataParameter, NoDataParameter, NoDataParameter, MeasurementStateParameter, MediaMeasurementParameter>()
        .setDisplayStateDataParamSet(MeasurementStateParameter.MEASUREMENT_STATE_PARAMETER_SET)
        .setDisplayStateDataSerializer(new MeasurementStateSerializer())
        .setMediaDisplayStateDataParamSet(MediaMeasurementParameter.MEDIA_MEASUREMENT_PARAMETER_SET)
        .setMediaDisplayStateDataSerializer(new MediaMeasurementSerializer())
        .build();


    @Override
    public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        // Each call builds a new MeasurementApplicationInstallation bound to this component and to
        // the given application context.
        return new MeasurementApplicationInstallation(applicationContext, this);
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    static class MeasurementApplicationInstallation extends AbstractInternalApplicationInstallation<NoDataParameter, NoDataParameter, NoDataParameter, MeasurementStateParameter, MediaMeasurementParameter> {
        /**
         * Maps viewer contexts to action sets and is created through an ActionSetProxyGenerator
         * seeded with NO_ACTION_SET. The application level reads it with the application context
         * as key. Each image display writes its own set under its display context.
         */
        private final SingleValueRegistry<ViewerContext, ProxyableActionSet<MeasurementAction>> actionRegistry;

        MeasurementApplicationInstallation(ApplicationContext applicationContext, Component component) {
            super(CONFIG, applicationContext, component);
            actionRegistry = applicationContext.createRegistry(new ActionSetProxyGenerator<MeasurementAction>(MeasurementAction.NO_ACTION_SET));
            // Fetched once with the application context as key. The reset-tapes, grid and scale
            // buttons and the Ctrl+E shortcut take their actions from this set. Each display's own
            // MeasurementActionSet is stored under a different key, its display context.
            final ActionSet<MeasurementAction> actionSet = actionRegistry.getValue(applicationContext);
            // Display-state model for the application context. The grid and scale buttons read
            // their on/off state from it through SimpleModelObservableProvider.
            final ModelNG<MeasurementStateParameter> measurementStateModel = getDisplayStateDataModelRegistry().getValue(applicationContext);
            {
                // Tapes
                u(applicationContext.addTextStatusProvider(TAPE_IDENTIFIER,
                    d(new TapeStatusTextProvider(getMediaDisplayStateDataModelRegistry().getValue(applicationContext), applicationContext.getLengthFormat()))
                ));
                // The reset-tapes button is registered under the same TAPE_IDENTIFIER as the tape
                // status text above.
                u(applicationContext.addButton(
                    TAPE_IDENTIFIER,
                    actionSet.getAction(MeasurementAction.RESET_TAPES_ACTION)
                ));
            }
            {
                // Grid
                u(applicationContext.addButton(
                    GRID_IDENTIFIER,
                    actionSet.getAction(MeasurementAction.GRID_TOGGLE_ACTION),
                    d(new SimpleModelObservableProvider<Boolean, MeasurementStateParameter>(MeasurementStateParameter.SHOW_GRID_PARAMETER, measurementStateModel))
                ));
            }
            {
                // Scale
                u(applicationContext.addButton(
                    SCALE_IDENTIFIER,
                    actionSet.getAction(MeasurementAction.SCALE_TOGGLE_ACTION),
                    d(new SimpleModelObservableProvider<Boolean, MeasurementStateParameter>(MeasurementStateParameter.SHOW_SCALE_PARAMETER, measurementStateModel))
                ));
            }
            // Ctrl+E toggles grid appearance and is bound at application level. The plain G and
            // Shift+G grid-size shortcuts are bound per image display instead.
            u(applicationContext.addKeyboardShortcut(
                KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK),
                actionSet.getAction(MeasurementAction.GRID_APPEARANCE_TOGGLE_ACTION)
            ));
        }

        @Override
        protected ViewportInstallation doInstallIntoViewportContext(ViewportContext viewportContext) {
            // Each call creates a new viewport installation tied to this application installation.
            return new MeasurementViewportInstallation(viewportContext);
        }

        /**
         * This is an inner class so that its image display installations can reach the enclosing
         * installation's actionRegistry.
         */
        public class MeasurementViewportInstallation extends AbstractInternalViewportInstallation<NoDataParameter, NoDataParameter, NoDataParameter, MeasurementStateParameter, MediaMeasurementParameter> {
            MeasurementViewportInstallation(ViewportContext viewportContext) {
                super(viewportContext, MeasurementApplicationInstallation.this);
            }

            @Override
            protected ImageDisplayInstallation doInstallIntoImageDisplayContext(ViewerImageDisplayContext imageDisplayContext) {
                // Each image display in the viewport gets its own installation, and with it its
                // own action set.
                return new MeasurementImageDisplayInstallation(imageDisplayContext);
            }

            public class MeasurementImageDisplayInstallation extends AbstractInternalImageDisplayInstallation<NoDataParameter, NoDataParameter, NoDataParameter, MeasurementStateParameter, MediaMeasurementParameter> {
                /**
                 * This display's own action set. doInstallVetoer also uses it, so outside vetoers
                 * for this display reach only its tape actions.
                 */
                private final MeasurementActionSet actionSet;

                MeasurementImageDisplayInstallation(ViewerImageDisplayContext imageDisplayContext) {
                    super(CONFIG, imageDisplayContext, MeasurementViewportInstallation.this);
                    // Built from the active display-state and media models and from this display's
                    // image position and image state providers, so its executions and vetoers act
                    // on this display.
                    actionSet = d(MeasurementActionSet.create(
                        getActiveDisplayStateDataModel(),
                        getActiveMediaDisplayStateModel(),
                        imageDisplayContext.getActiveImagePositionProvider(),
                        imageDisplayContext.getImageStateProvider()
                    ));
                    // Storing the set under the display context lets registry lookups with that
                    // key find this display's actions. u(...) keeps the returned Uninstaller.
                    u(actionRegistry.setValue(imageDisplayContext, actionSet));
                    // The tape renderer is added as an image add-on, while the grid and scale
                    // renderers below are overlay renderers. All three receive the display's
                    // length format.
                    u(imageDisplayContext.addImageAddOnRenderer(
                        d(new TapeRenderer(
                            getActiveMediaDisplayStateModel(),
                            imageDisplayContext.getLengthFormat()
                        ))
                    ));
                    // The listener is given this display's action set. Only its registration is
                    // held through u(...); the listener itself is not passed to d(...).
                    u(imageDisplayContext.addMouseListener(
                        new TapeMouseListener(actionSet)
                    ));
                    // The grid renderer reads both the display-state model and the media model.
                    // The scale renderer below reads only the display-state model.
                    u(imageDisplayContext.addOverlayRenderer(
                        d(new GridRenderer(getActiveDisplayStateDataModel(), getActiveMediaDisplayStateModel(), imageDisplayContext.getLengthFormat()))
                    ));
                    u(imageDisplayContext.addOverlayRenderer(
                        d(new ScaleRenderer(getActiveDisplayStateDataModel(), imageDisplayContext.getLengthFormat()))
                    ));
                    // The tape selection indicator reads the active media model, which the tape
                    // actions write to.
                    u(imageDisplayContext.addSelectionIndicator(
                        d(new TapeSelectionIndicator(getActiveMediaDisplayStateModel()))
                    ));
                    // Plain G runs DECREMENT_GRID_SIZE and Shift+G runs INCREMENT_GRID_SIZE. Each
                    // changes the grid size by GridSizeStepActionExecution.DEFAULT_STEP_SIZE
                    // through this display's set.
                    u(imageDisplayContext.addKeyboardShortcut(
                        KeyStroke.getKeyStroke(KeyEvent.VK_G, 0),
                        actionSet.getAction(MeasurementAction.DECREMENT_GRID_SIZE_ACTION)
                    ));
                    u(imageDisplayContext.addKeyboardShortcut(
                        KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_DOWN_MASK),
                        actionSet.getAction(MeasurementAction.INCREMENT_GRID_SIZE_ACTION)
                    ));
                    // The grid size form is registered under GRID_IDENTIFIER, anchored to the
                    // south-east corner and set to SHOW_ALWAYS. Its distance unit comes from the
                    // application's number formatting via getDistanceUnit.
                    u(imageDisplayContext.addOverlayComponent(
                        GRID_IDENTIFIER,
                        new GridSizeForm(getActiveDisplayStateDataModel(), getActiveMediaDisplayStateModel(), actionSet, imageDisplayContext.getActiveImagePositionProvider(), getDistanceUnit(imageDisplayContext.getViewportContext().getApplicationContext().getBasicConfiguration().getNumberFormatting())),
                        OverlayComponentPosition.SE,
                        InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS
                    ));
                }

                @Override
                protected Uninstaller doInstallVetoer(String identifier, ActionNGVetoer vetoer) {
                    // The identifier is ignored. Every vetoer goes into the set's shared client
                    // vetoer, so it affects only START_TAPE, FINISH_TAPE, UPDATE_TAPE and
                    // RESET_TAPES.
                    return actionSet.addVetoer(vetoer);
                }

                @Override
                protected Uninstaller doInstallSeDesContext(SeDesContext context) {
                    // The client is given only the active media model. It is registered with
                    // d(...), and the context's Uninstaller is returned to the caller.
                    return context.addClient(d(new MeasurementSeDesContextClient(getActiveMediaDisplayStateModel())));
                }
            }
        }
    }


    /**
     * Maps number formatting to a unit: MILLIMETERS and MILLIMETERS_SCIENTIFIC give MILLIMETER,
     * while null and every other value give MICROMETER. The null check must come first, because
     * switching on a null enum reference throws NullPointerException.
     */
    private static DistanceUnit getDistanceUnit(NumberFormatting numberFormatting) {
        if (numberFormatting == null) {
            return DistanceUnit.MICROMETER;
        }
        switch (numberFormatting) {
            case MILLIMETERS:
            case MILLIMETERS_SCIENTIFIC:
                return DistanceUnit.MILLIMETER;
            default:
                return DistanceUnit.MICROMETER;
        }
    }

}
