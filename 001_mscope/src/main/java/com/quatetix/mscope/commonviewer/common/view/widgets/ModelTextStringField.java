package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * This text field is bound to a ModelNG parameter (via a ParameterId).  It binds to a String-based value.
 * @param <P> ParameterId enum type
 */
public final class ModelTextStringField<P extends Enum<P>> extends AbstractModelTextField<String, String, P> {

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param model the ModelNG whose ParameterId this TextField is bound to
     * @param paramId the ParameterId within ModelNG that this TextField is bound to
     * @param options all, 0+ TextFieldOptions that may be applied to this TextField
     */
    public ModelTextStringField(ActionNGWithParam<String> action,
                                ModelNG<P> model,
                                ParamId<String, P> paramId,
                                TextFieldOption... options) {
        // getConverter is static because it runs before super(), so it cannot depend on instance
        // state.
        super(action, model, paramId, getConverter(options), CollectionUtil.append(options, TextFieldOption.UPDATE_ON_FOCUS_LOST));
        finishConstruction();
    }

    /**
     * The first MAX_LENGTH option picks the truncating converter with its length, and any later
     * MAX_LENGTH is ignored. Without one, text passes through unchanged. The MAX_LENGTH option is
     * still applied to the field as an option.
     */
    static TextFieldConverter<String, String> getConverter(TextFieldOption... options) {
        // Scan for TextFieldOption.MAX_LENGTH
        for(TextFieldOption option : options) {
            if(option instanceof TextFieldOption.MAX_LENGTH) {
                return TextFieldConverter.TRUNCATING_STRING_CONVERTER.of(((TextFieldOption.MAX_LENGTH)option).getMaxLength());
            }
        }
        return TextFieldConverter.PASS_THRU_CONVERTER;
    }

}
