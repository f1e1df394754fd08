package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;

/**
 * This text field is bound to ModelNG parameter (via a ParameterId) that is represented by a Map (in general, or by
 * a ParameterId* whose value is a Map).  In particular, this field is bound to a single value within the
 * parameter Map, and can be used to edit just that single value.<p>
 *  * To use: create an instance with the appropriate constructor, then call finishConstruction.
 * @param <TI> Datatype of underlying field value.
 * @param <TO> Datatype of value which results from the conversion of the text field's text.  If there is a simple
 * conversion about, then TI and TO can be identical.  Of course, if A) TO has more values than TI (by nature of
 * being entered as text) and B ) TI has a constraint upon the values it permits.  Therefore, this could mean that
 * a text field could allow an invalid value (by TI) to be entered, and therefore when the user leaves the text
 * field, the text could be reverted back to the underlying value.
 * @param <P> ParameterId enum type
 */
public abstract class AbstractModelTextMapField<K extends Comparable<K>, TI, TO, P extends Enum<P>>
    extends AbstractTextField<TI,Tuple2<K,TO>> implements Destroyable {

    private final ModelNG<P> model;
    private final MapParamId<K, TI, P> paramId;
    private final K mapKey;

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param model the ModelNG whose ParameterId this TextField is bound to
     * @param paramId the ParameterId within ModelNG that this TextField is bound to
     * @param mapKey the map key within the Map (from ParameterId) this TextField is bound to
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     */
    protected AbstractModelTextMapField(ActionNGWithParam<Tuple2<K,TO>> action,
                                        ModelNG<P> model,
                                        MapParamId<K,TI,P> paramId,
                                        K mapKey,
                                        TextFieldConverter<TI,TO> converter,
                                        Iterable<TextFieldOption> options) {
        // The converter is wrapped so every converted value reaches the action as a Tuple2 of
        // mapKey and value. The constructor argument is used because this.mapKey is not yet
        // assigned at this point.
        super(action, new MapTextFieldConverterAdapter<K, TI, TO>(mapKey, converter), options);
        this.model = model;
        this.paramId = paramId;
        this.mapKey = mapKey;
    }

    /**
     * Same ordering rule as AbstractModelTextField: call only after construction, since the first
     * update() reads model, paramId and mapKey.
     */
    protected void finishConstruction() {
        super.finishConstruction();
        model.addObserver(modelObserver);
    }

    @Override
    public void destroy() {
        try {
            model.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected TI getCurrentValue() {
        // Reads only the entry for mapKey, not the whole map.
        return model.getValue(paramId, mapKey);
    }

    private ModelNGObserver<P> modelObserver = new AbstractSwingModelNGObserver<P>() {
        @Override
        protected void swingObservableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
            // The check is on the whole map parameter, so a change to any key refreshes this
            // field. update() leaves the text alone when it formats to the same value.
            if (update.isParamAffected(paramId)) {
                AbstractModelTextMapField.this.update();
            }
        }
    };

    /**
     * Adapter to convert from TIC&lt;TI,TO> to TIC&lt;TI,Tuple2&lt;MapKey,TO>>, which allows
     * an AbstractModelTextField-derived class to deal with TI and Tuple2&lt;MapKey,TO> only,
     * while allowing a TIC working on TI and TO to be the actual work-horse TIC used internally.
     * This class also handles wrapping/unwrapping the TO data type as a Tuple2&lt;K,TO>.
     *
     * @param <K> map key datatype
     * @param <TI> underlying field value datatype
     * @param <TO> value resulting from text conversion
     */
    private static class MapTextFieldConverterAdapter<K,TI,TO>
                extends TextFieldConverter.AbstractTextFieldConverter<TI,Tuple2<K,TO>> {

        private final K mapKey;
        private final TextFieldConverter<TI, TO> delegate;

        private MapTextFieldConverterAdapter(K mapKey, TextFieldConverter<TI, TO> delegate) {
            this.mapKey = mapKey;
            this.delegate = delegate;
        }

        @Override
        public Tuple2<K, TO> fromString(String input) throws IllegalArgumentException {
            // The key is fixed at construction. A null from the delegate still yields a non-null
            // tuple, so the null check in AbstractTextField does not skip it and the action
            // receives (mapKey, null). Exceptions from the delegate propagate unchanged.
            return new Tuple2<K,TO>(mapKey, delegate.fromString(input));
        }

        @Override
        public String format(TI data) {
            // Display needs only the entry's value, so the key plays no part in formatting.
            return delegate.format(data);
        }

    }

}
