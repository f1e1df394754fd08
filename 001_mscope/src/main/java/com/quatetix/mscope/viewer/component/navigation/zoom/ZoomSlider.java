/*
 * Shows the zoom level as a vertical JSlider that uses the zoom slider model directly as its range
 * model. The constructor registers three listeners. Label changes in the model rebuild the tick
 * label table, and changes to the zoom action refresh the slider's enabled state. Model change
 * events of the downward type execute the zoom action with the relative magnification for the
 * current position. destroy unregisters all three listeners, and every view update runs on the
 * Swing event thread.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Zoom slider for {@link ZoomControlTool}.
 */
class ZoomSlider extends JSlider implements Destroyable {
    /**
     * Also the JSlider's own range model, passed to super, so value changes go straight into it.
     */
    private final ZoomSliderModel viewModel;
    private final ZoomSliderDescriptor zoomSliderDescriptor;
    private final ActionNGWithParam<Double> zoomToMagnificationAction;


    /**
     * @param viewModel   view model
     * @param zoomToMagnificationAction magnification action executed for position change
     */
    ZoomSlider(ZoomSliderModel viewModel, ZoomSliderDescriptor zoomSliderDescriptor, ActionNGWithParam<Double> zoomToMagnificationAction) {
        super(viewModel);
        this.viewModel = viewModel;
        this.zoomSliderDescriptor = zoomSliderDescriptor;
        this.zoomToMagnificationAction = zoomToMagnificationAction;
        // The listener fields declared further down are initialised before this constructor body
        // runs, so they are already non-null here.
        viewModel.addObserver(labelObserver);
        viewModel.addChangeListener(changeListener);
        zoomToMagnificationAction.addObserver(actionObserver);
        initScene();
    }

    /**
     * Destroys this.
     */
    @Override
    public void destroy() {
        viewModel.removeChangeListener(changeListener);
        changeListener = null;
        zoomToMagnificationAction.removeObserver(actionObserver);
        actionObserver = null;
        viewModel.removeObserver(labelObserver);
        labelObserver = null;
    }

    /**
     * Inits the scene.
     */
    protected void initScene() {
        SwingUtils.doOnSwingEventThread(
                new Runnable() {
                    @Override
                    public void run() {
                        setOpaque(false);
                        // Vertical and inverted places the lowest value at the top. With the
                        // default descriptor and ten top ticks, value 0 maps to 2^(10/10) = 2 and
                        // value 20 maps to 2^(-10/10) = 0.5, so larger magnifications sit higher.
                        setOrientation(VERTICAL);
                        setInverted(true);
                        setPaintTicks(false);
                        setPaintLabels(true);
                        setSnapToTicks(true);
                        setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

                        updateEnabled();
                        updateLabels();
                        setValue(viewModel.getValue());
                    }
                }
        );
    }

    /**
     * Create the label.
     *
     * @param value a value
     * @return an object label for this value
     */
    protected Object createLabel(String value) {
        return new JLabel("- " + value);
    }

    /**
     * Rebuilds the slider labels from the labels of the model.
     */
    private void updateLabels() {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                // Keys are slider positions and values are label components; JSlider's label table
                // is a Dictionary, hence the raw Hashtable.
                final Dictionary sliderLabels = new Hashtable();
                for (final Tuple2<Integer, String> label : viewModel.getLabels()) {
                    sliderLabels.put(label._1, createLabel(label._2));
                }
                setLabelTable(sliderLabels);
                // Notifies the slider's change listeners once the new label table is in place.
                fireStateChanged();
            }
        });
    }

    /**
     * Actualize the enabled state.
     */
    private void updateEnabled() {
        SwingUtils.doOnSwingEventThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The enabled state follows the action's answer for the same "user"
                        // argument that execute is called with below.
                        SwingUtils.updateEnabledState(ZoomSlider.this, zoomToMagnificationAction.isEnabled("user"));
                    }
                }
        );
    }

    // listeners
    private NoParameterObserver<ZoomSliderModel> labelObserver = new NoParameterObserver<ZoomSliderModel>() {
        @Override
        public void observableUpdate(ZoomSliderModel observable) {
            updateLabels();
        }
    };

    private NoParameterObserver<ActionNG> actionObserver = new NoParameterObserver<ActionNG>() {
        @Override
        public void observableUpdate(ActionNG observable) {
            updateEnabled();
        }
    };

    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            // Only model events marked as downward changes trigger a zoom; plain ChangeEvents and
            // other event types leave the action untouched. The position is converted by the
            // descriptor: with the default descriptor and ten top ticks, value 30 gives 2^(-20/10)
            // = 0.25.
            if (e instanceof ZoomSliderChangeEvent
                    && ((ZoomSliderChangeEvent) e).getType() == ZoomSliderChangeEvent.EventType.DOWNWARD_CHANGE) {
                zoomToMagnificationAction.execute(zoomSliderDescriptor.getRelativeMagnificationIndex(getValue()), "user");
            }
        }
    };
}
