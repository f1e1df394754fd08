package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;

/**
 * This text field is bound to a ModelNG parameter (via a ParameterId) of type Map&lt;String,String>, and can show/edit
 * a single value for that key.
 *
 * @param <P> ParameterId enum type
 */
public final class ModelTextStringMapField<P extends Enum<P>>
        extends AbstractModelTextMapField<String,String,String,P> {

    /**
     * @param action    the ActionNG that gets run when the value is changed
     * @param model     the ModelNG that this TextField is bound to
     * @param paramId   the ParameterId within ModelNG that this TextField is shows data from
     * @param mapKey     the Map key within paramId that this TextField is bound to
     * @param options   all, 0+ TextFieldOptions that may be applied to this TextField
     */
    public ModelTextStringMapField(ActionNGWithParam<Tuple2<String,String>> action,
                                   ModelNG<P> model,
                                   MapParamId<String, String, P> paramId,
                                   String mapKey,
                                   TextFieldOption... options) {
        // Reuses the MAX_LENGTH scan of ModelTextStringField, so the limit applies to the single
        // map value. UPDATE_ON_FOCUS_LOST is always added, and finishConstruction() runs last,
        // after all fields in this final class are set.
        super(action, model, paramId, mapKey, ModelTextStringField.getConverter(options), CollectionUtil.append(options, TextFieldOption.UPDATE_ON_FOCUS_LOST));
        finishConstruction();
    }

}
