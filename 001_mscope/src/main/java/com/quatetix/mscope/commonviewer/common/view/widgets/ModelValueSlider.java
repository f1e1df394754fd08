package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingNoParameterObserver;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A {@link javax.swing.JSlider} specialization that works with slider values that
 * map to a {@link ModelNG} parameter.  The model parameter is then kept
 * displayed and updated by the slider UI.
 * <p>
 * The slider's current value is kept in sync with the current value of a
 * {@link ModelNG} parameter identified by a given {@link ParamId}, and the
 * parameter is updated through the {@link ActionNG} supplied.
 *
 * @see ModelNG
 * @see ParamId
 */
public abstract class ModelValueSlider<AV, P extends Enum<P>>
        extends JSlider
        implements Destroyable {

    private final ModelNG<P> model;

    private final ParamId<?, P> parameter;

    private final ActionNGWithParam<AV> setValueAction;

    /**
     * Set only while update() pushes a model value into the slider. setValue fires stateChanged,
     * and this flag keeps that model-driven change from being sent back through the action.
     */
    private boolean isUpdating = false;

    /**
     * Constructs and initializes a ModelValueSlider.
     *
     * @param parameter        param identifier to observe and update
     * @param model            the model containing the identified param
     * @param setValueAction   the action used to update the param
     * @param minimum          the minimum value of the slider
     * @param maximum          the maximum value of the slider
     * @param sliderOptions    one or more slider configuration options. @see SliderOption
     */
    protected ModelValueSlider(ParamId<?, P> parameter,
                               ModelNG<P> model,
                               ActionNGWithParam<AV> setValueAction,
                               int minimum, int maximum,
                               SliderOption... sliderOptions) {
        this.parameter = parameter;
        this.model = model;
        this.setValueAction = setValueAction;

        // Labels start off so that only a LABELS option turns them on. The options below run after
        // this and after the range is set, so tick, label and extent settings apply to the final
        // range.
        setPaintLabels(false);

        // JSlider's range model moves the value and extent as needed to keep them inside the new
        // bounds.
        setMinimum(minimum);
        setMaximum(maximum);

        // Options apply in the order given, so a later option overrides an earlier one (for
        // example, TRACK after NO_TRACK).
        for (SliderOption sliderOption : sliderOptions) {
            sliderOption.apply(this);
        }

        setOpaque(false);
    }

    /**
     * Final initialization point.
     * This needs to be called from the subclass constructor so that the
     * subclass is properly initialized when its abstract methods are called.
     * <p>
     * Attaches model and action observers and configures this slider's JSlider
     * aspects.
     * <p>
     * Calling update establishes the proper current value of this JSlider.
     */
    protected final void finishInitialization() {
        // This cannot run in the constructor: update() calls the abstract mapping methods, which
        // need the subclass to be fully built. Each factory calls this once, right after
        // construction.
        addChangeListener(changeListener);
        model.addObserver(modelObserver);
        setValueAction.addObserver(actionObserver);

        // The change listener is already attached here, but isUpdating keeps this first sync from
        // executing the action.
        update();
        // The slider is enabled only while the action is enabled for the "user" context. The
        // action observer keeps this in step afterwards.
        setEnabled(setValueAction.isEnabled("user"));
    }

    @Override
    public void destroy() {
        // Detaches from the slider, the action and the model, then drops the listener references.
        // The instance cannot be initialized again after this.
        removeChangeListener(changeListener);
        changeListener = null;
        setValueAction.removeObserver(actionObserver);
        actionObserver = null;
        model.removeObserver(modelObserver);
        modelObserver = null;
    }

    /**
     * Returns the model's current value in slider units. update() clamps the result to the slider
     * range.
     */
    protected abstract  int getCurrentSliderValue(ModelValueProvider<P> model);

    /**
     * Inverse of getCurrentSliderValue: turns a slider position into the value passed to the
     * action.
     */
    protected abstract AV toActionValue(int sliderGUIValue);

    /**
     * Sets this slider's value to the current value of the model
     * parameter. Also revalidates this.
     */
    private void update() {
        isUpdating = true;
        // Out-of-range model values are clamped to [minimum, maximum] before they are shown.
        setValue(MathUtils.constrain(
            getCurrentSliderValue(model),
            getMinimum(),
            getMaximum()));
        revalidate();
        isUpdating = false;
    }

    // define a ModelNGObserver to listen for changes in the model
    // has the effect of causing this slider to keep its state in synch with
    // the state of its corresponding param in the given model
    private ModelNGObserver<P> modelObserver =
        new AbstractSwingModelNGObserver<P>() {

            @Override
            protected void swingObservableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
                // Updates for other parameters of the same model are ignored.
                if (update.isParamAffected(parameter)) {
                    ModelValueSlider.this.update();
                }
            }
        };

    private NoParameterObserver<ActionNG> actionObserver =
        new AbstractSwingNoParameterObserver<ActionNG>() {

            @Override
            protected void swingObservableUpdate(ActionNG observable) {
                // Enablement follows the action's "user" context, the same context the change
                // listener executes in.
                setEnabled(observable.isEnabled("user"));
            }
        };

    /**
     * Change listener. Synchronizes slider state.
     */
    private ChangeListener changeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            // Only changes not caused by update() reach the action. JSlider fires stateChanged
            // repeatedly while the knob is dragged, so the action runs for every intermediate
            // value.
            if (!isUpdating) {
                setValueAction.execute(
                    toActionValue(getValue()),
                    "user");
            }
        }
    };

    /**
     * A specialized ModelValueSLider that is associated with an integer param.
     *
     * @param parameter        an integer model-parameter
     * @param model            the model containing the parameter
     * @param setValueAction   the action used to change the slider value
     * @param minimum          a minimum value
     * @param maximum          a maximum value
     * @param sliderOptions    one or more slider settings. @see SliderOption
     * @param <P>              the model's parameter enum type
     */
    public static <P extends Enum<P>> ModelValueSlider<Integer, P> createIntModelValueSlider(
            final ParamId<Integer, P> parameter,
            ModelNG<P> model,
            ActionNGWithParam<Integer> setValueAction,
            final int minimum,
            final int maximum,
            SliderOption... sliderOptions) {
        ModelValueSlider<Integer, P> slider =
            new ModelValueSlider<Integer, P>(parameter, model, setValueAction, minimum, maximum, sliderOptions) {
                /**
                 * @{inheritDoc}
                 */
                @Override
                protected int getCurrentSliderValue(ModelValueProvider<P> model) {
                    // The model holds an offset from minimum. For example, with minimum 10 and
                    // maximum 20, a model value of 5 shows as 15, and the model range is 0..10.
                    return model.getValue(parameter) + getMinimum();
                }

                /**
                 * @{inheritDoc}
                 */
                protected Integer toActionValue(int sliderGUIValue) {
                    // Inverse of the offset: slider 15 minus minimum 10 gives the model value 5.
                    return sliderGUIValue - getMinimum();
                }
            };

        // finish initialization once subclass is built
        slider.finishInitialization();
        return slider;
    }

    /**
     * A specialized ModelValueSlider that is associated with a float param.
     *
     * @param parameter        a float model-parameter
     * @param model            the model containing the parameter
     * @param setValueAction   the action used to change the slider value
     * @param uiFactor         a factor used to scale the gui values by.
     * @param minimum          a minimum value
     * @param maximum          a maximum value
     * @param sliderOptions    one or more slider settings. @see SliderOption
     * @param <P>              the model's parameter enum type
     */
    public static <P extends Enum<P>> ModelValueSlider<Float, P> createFloatModelValueSlider(
            final ParamId<Float, P> parameter,
            ModelNG<P> model,
            ActionNGWithParam<Float> setValueAction,
            final float minimum,
            final float maximum,
            final float uiFactor,
            SliderOption... sliderOptions) {
        // The slider works in scaled integers. For example, minimum 0.5, maximum 2.0 and uiFactor
        // 10 give a slider range of 5..20. A uiFactor of 0 collapses the range to 0..0.
        ModelValueSlider<Float, P> slider =
            new ModelValueSlider<Float, P>(parameter, model, setValueAction,
                    Math.round(minimum * uiFactor), Math.round(maximum * uiFactor), sliderOptions) {
                /**
                 * @{inheritDoc}
                 */
                @Override
                protected int getCurrentSliderValue(ModelValueProvider<P> model) {
                    // Rounds to the nearest slider step. For example, a model value of 1.26 with
                    // uiFactor 10 gives 12.6, which rounds to 13.
                    return Math.round(uiFactor * model.getValue(parameter));
                }

                /**
                 * @{inheritDoc}
                 */
                protected Float toActionValue(int sliderGUIValue) {
                    // The clamp uses the unscaled bounds, because rounding the ends can move them.
                    // For example, minimum 0.24 with uiFactor 10 gives slider minimum 2, which
                    // divides back to 0.2 and is raised to 0.24.
                    return MathUtils.constrain(sliderGUIValue / uiFactor, minimum,
                            maximum);
                }
            };

        // finish initialization once subclass is new'd up
        slider.finishInitialization();
        return slider;
    }

    /**
     * Option to configure JSlider NO_TRACK.
     */
    public static final SliderOption NO_TRACK = (new SliderOption() {
        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            // The option constants hold no state, so one shared instance can serve any number of
            // sliders.
            slider.setPaintTrack(false);
        }
    });

    /**
     * Option to configure JSlider TRACK.
     */
    public static final SliderOption TRACK = (new SliderOption() {
        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            slider.setPaintTrack(true);
        }
    });

    /**
     * Option to configure JSlider NO_TICKS.
     */
    public static final SliderOption NO_TICKS = (new SliderOption() {
        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            slider.setPaintTicks(false);
        }
    });

    /**
     * Option to configure JSlider major/minor ticks.
     */
    public static class TICKS implements SliderOption {
        private final int major;

        private final int minor;

        /**
         * Constructs with known major and minor values.
         *
         * @param major major tick spacing value
         * @param minor minor tick spacing value
         */
        private TICKS(int major, int minor) {
            this.major = major;
            this.minor = minor;
        }

        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            slider.setPaintTicks(true);
            // Spacings are in slider units. For a float slider, that means after scaling by
            // uiFactor.
            slider.setMajorTickSpacing(major);
            slider.setMinorTickSpacing(minor);
        }

        /**
         * Returns an instance of this class with the given major tick value.
         *
         * @param major a major tick value
         * @return an instance of this class
         */
        public static TICKS of(int major) {
            // A minor spacing of 0 draws no minor ticks.
            return new TICKS(major, 0);
        }

        /**
         * Returns an instance of this class with the given major tick value.
         *
         * @param major a major tick value
         * @param minor a minor tick value
         * @return an instance of this class
         */
        public static TICKS of(int major, int minor) {
            return new TICKS(major, minor);
        }
    }

    /**
     * Option to define JSlider major tick labels.
     */
    public static class LABELS implements SliderOption {
        /**
         * Keys are Integer slider positions and values are JLabels, the form JSlider's label table
         * expects. A repeated position replaces the earlier label.
         */
        private final Dictionary labels;

        /**
         * Constructs an instance with 1-3 labels.
         */
        private LABELS(int position1, String label1) {
            labels = new Hashtable<>();
            labels.put(position1, new JLabel(label1));
        }

        private LABELS(int position1, String label1, int position2, String label2) {
            labels = new Hashtable<>();
            labels.put(position1, new JLabel(label1));
            labels.put(position2, new JLabel(label2));
        }

        private LABELS(int position1, String label1, int position2, String label2, int position3, String label3) {
            labels = new Hashtable<>();
            labels.put(position1, new JLabel(label1));
            labels.put(position2, new JLabel(label2));
            labels.put(position3, new JLabel(label3));
        }

        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            // Turns labels back on after the constructor switched them off.
            slider.setPaintLabels(true);
            slider.setLabelTable(labels);
        }

        /**
         * Returns an instance of this class configured with a label
         * at the given position in the slider range.
         *
         * @param position1   the position in the slider range of the label. Values outside the range
         *                    are not acceptable.
         * @param label1      a label
         * @return an instance of this class
         */
        public static LABELS of(int position1, String label1) {
            return new LABELS(position1, label1);
        }

        /**
         * Returns an instance of this class configured with a label
         * at the given position in the slider range.
         *
         * @param position1   the position in the slider range of the label.Values outside the range
         *                    are not acceptable.
         * @param label1      a label
         * @return an instance of this class
         */
        public static <T> LABELS of(Formatter<T> formatter, int position1, T label1) {
            // The formatter runs once, when the option is created, not each time the option is
            // applied.
            return new LABELS(position1, formatter.format(label1));
        }

        /**
         * Returns an instance of this class configured with labels
         * at the given respective positions in the slider range.
         *
         * @param position1   the position in the slider range of the label.Values outside the range
         *                    are not acceptable.
         * @param label1      a label
         * @param position2   the position in the slider range of the label.Values outside the range
         *                    are not acceptable.
         * @param label2      a label
         * @return an instance of this class
         */
        public static LABELS of(int position1, String label1, int position2, String label2) {
            return new LABELS(position1, label1, position2, label2);
        }


        /**
         * Returns an instance of this class configured with labels
         * at the given respective positions in the slider range.
         *
         * @param position1   the position in the slider range of the label.Values outside the range
         *                    are not acceptable.
         * @param label1      a label
         * @param position2   the position in the slider range of the label.Values outside the range
         *                    are not acceptable.
         * @param label2      a label
         * @return an instance of this class
         */
        public static <T> LABELS of(Formatter<T> formatter, int position1, T label1, int position2, T label2) {
            return new LABELS(position1, formatter.format(label1), position2, formatter.format(label2));
        }


        /**
         * Returns an instance of this class configured with labels
         * at the given respective positions in the slider range.
         *
         * @param position1 the position in the slider range of the label.Values outside the range
         *                  are not acceptable.
         * @param label1    a label
         * @param position2 the position in the slider range of the label.Values outside the range
         *                  are not acceptable.
         * @param label2    a label
         * @param position3 the position in the slider range of the 3rd label
         * @param label3 a 3rd label
         * @return an instance of this class
         */
        public static LABELS of(int position1, String label1, int position2, String label2, int position3, String label3) {
            return new LABELS(position1, label1, position2, label2, position3, label3);
        }


        /**
         * Returns an instance of this class configured with labels
         * at the given respective positions in the slider range.
         *
         * @param position1 the position in the slider range of the label.Values outside the range
         *                  are not acceptable.
         * @param label1    a label
         * @param position2 the position in the slider range of the label.Values outside the range
         *                  are not acceptable.
         * @param label2    a label
         * @param position3 the position in the slider range of the 3rd label
         * @param label3 a 3rd label
         * @return an instance of this class
         */
        public static <T> LABELS of(Formatter<T> formatter, int position1, T label1, int position2, T label2, int position3, T label3) {
            return new LABELS(position1, formatter.format(label1), position2, formatter.format(label2), position3, formatter.format(label3));
        }

    }

    /**
     * Option to add tooltip text to a ModelValueSlider.
     */
    public static class TOOLTIP implements SliderOption {
        private final String tooltip;

        /**
         * COnstructs with tooltip key
         *
         * @param tooltip key to be translated and used for this slider's tooltip
         */
        private TOOLTIP(String tooltip) {
            // The key is translated once, when the option is created. A shared instance keeps that
            // text even if the translation source changes later.
            this.tooltip = TranslationUtil.getMessage(tooltip);
        }

        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            slider.setToolTipText(tooltip);
        }

        public static TOOLTIP of(String tooltip) {
            return new TOOLTIP(tooltip);
        }
    }

    /**
     * Option to configure JSlider extent.
     */
    public static class EXTENT implements SliderOption {
        private final int extent;

        /**
         * Constructs with known extent.
         *
         * @param extent the slider extent
         */
        private EXTENT(int extent) {
            this.extent = extent;
        }

        /**
         * @{inheritDoc}
         */
        public void apply(JSlider slider) {
            // JSlider's range model clamps the extent so that value plus extent stays within the
            // maximum.
            slider.setExtent(extent);
        }

        public static EXTENT of(int extent) {
            return new EXTENT(extent);
        }
    }

    /**
     * SliderOption is a means by which various slider settings are made
     * in the construction of a ModelValueSlider.
     */
    public static interface SliderOption {

        /**
         * Applies a setting on a JSlider
         *
         * @param slider a JSlider
         */
        public void apply(JSlider slider);
    }
}
