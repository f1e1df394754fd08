package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * This text field is bound to a ModelNG parameter (via a ParameterId).
 * @param <TI> Datatype of underlying value represented in the TextField.
 * @param <TO> Datatype of value which results from the conversion of the text field's text. In the case of basic
 * conversion (i.e. where TI == TO), this can be identical to TI.
 * @param <P> ParameterId enum type
 */
public final class ModelTextField<TI,TO, P extends Enum<P>> extends AbstractModelTextField<TI,TO,P> {

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param model the ModelNG whose ParameterId this TextField is bound to
     * @param paramId the ParameterId within ModelNG that this TextField is bound to
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     * @param options all, 0+ TextFieldOptions that may be applied to this TextField
     */
    public ModelTextField(ActionNGWithParam<TO> action,
                          ModelNG<P> model,
                          ParamId<TI, P> paramId,
                          TextFieldConverter<TI,TO> converter,
                          TextFieldOption... options) {
        // UPDATE_ON_FOCUS_LOST is always added to the caller's options, so this field commits its
        // text when focus leaves whether or not the caller asked for it.
        super(action, model, paramId, converter, CollectionUtil.append(options, TextFieldOption.UPDATE_ON_FOCUS_LOST));
        // Called last so all fields are assigned. The class is final, so no subclass field is left
        // unset when the first update() runs.
        finishConstruction();
    }
}
