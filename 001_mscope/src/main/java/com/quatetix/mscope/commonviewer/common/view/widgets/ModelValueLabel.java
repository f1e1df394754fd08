/*
 * Shows one ModelNG parameter as label text. A subclass turns the model into a string, and an
 * observer re-renders the label whenever a model update touches that parameter. An instance is
 * complete only after finishInitialization, which registers the observer and sets the first text.
 * createFormattedModelValueLabel builds and finishes such a label around a Formatter.
 */
package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.Formatter;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;

import javax.swing.JLabel;

/**
 * JLabel that displays a text rendering of a model value.
 * @param <P> ModelNG ParameterId enum type
 */
public abstract class ModelValueLabel<P extends Enum<P>> extends JLabel implements Destroyable {

    private final ModelNG<P> model;
    private final ParamId<?, P> parameter;

    /**
     * Use createFormattedModelValueLabel to create instances of ModelValueLabel, as finishInitialization()
     * needs to be called for this class to be finished.
     */
    protected ModelValueLabel(ParamId<?, P> parameter, ModelNG<P> model, LabelOption... options) {
        super();
        this.model = model;
        this.parameter = parameter;
        // Options are applied in the order given, so if both ALIGN_LEFT and ALIGN_RIGHT are
        // passed, the last one wins.
        for(LabelOption option : options) {
            option.apply(this);
        }
    }

    /**
     * Only to be used for custom extensions to allow them to finish/complete the implementation of this class.
     */
    protected final void finishInitialization() {
        // The observer is registered before the first update; this initial text is set on the
        // calling thread, while later refreshes arrive through the Swing observer below.
        model.addObserver(modelObserver);
        update();
    }

    @Override
    public void destroy() {
        model.removeObserver(modelObserver);
        modelObserver = null;
    }

    /**
     * Receives this label's own model, seen as a ModelValueProvider; the string returned becomes
     * the label text.
     */
    protected abstract String getCurrentValue(ModelValueProvider<P> model);

    private void update() {
        setText(getCurrentValue(model));
    }

    private ModelNGObserver<P> modelObserver = new AbstractSwingModelNGObserver<P>() {
        @Override
        protected void swingObservableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
            // Updates that do not affect this label's parameter are ignored, so the text changes
            // only for the bound parameter.
            if(update.isParamAffected(parameter)) {
                ModelValueLabel.this.update();
            }
        }
    };

    public final static LabelOption ALIGN_RIGHT = new LabelOption() {
        @Override
        public void apply(JLabel label) {
            label.setHorizontalAlignment(JLabel.RIGHT);
        }
    };

    public final static LabelOption ALIGN_LEFT = new LabelOption() {
        @Override
        public void apply(JLabel label) {
            label.setHorizontalAlignment(JLabel.LEFT);
        }
    };

    public interface LabelOption {
        void apply(JLabel label);
    }

    public static <T,P extends Enum<P>> ModelValueLabel<P> createFormattedModelValueLabel(final ParamId<T, P> parameter,
                                                                                             final ModelNG<P> model,
                                                                                             final Formatter<T> formatter,
                                                                                             final LabelOption... options) {
        ModelValueLabel<P> label = new ModelValueLabel<P>(parameter, model, options) {
            @Override
            protected String getCurrentValue(ModelValueProvider<P> modelx) {
                // Reads the parameter captured from the factory arguments, since the subclass
                // cannot reach the private field.
                return formatter.format(modelx.getValue(parameter));
            }

        };
        // Without this call the label would have no model observer and no text taken from the
        // model.
        label.finishInitialization();
        return label;
    }

    /**
     * Renders any value with String.valueOf, so 42 becomes "42" and a null value becomes "null".
     */
    public static Formatter SIMPLE_FORMATTER = new Formatter() {
        @Override
        public String format(Object value) {
            return String.valueOf(value);
        }
    };

}
