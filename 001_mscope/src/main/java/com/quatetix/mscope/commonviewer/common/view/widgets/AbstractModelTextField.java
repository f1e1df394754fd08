package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingModelNGObserver;

/**
 * This text field is bound to a ModelNG parameter (via a ParameterId).<p>
 * To use: create an instance with the appropriate constructor, then call finishConstruction.
 * @param <TI> Datatype of underlying value represented in the TextField.
 * @param <TO> Datatype of value which results from the conversion of the text field's text. In the case of basic
 * conversion (i.e. where TI == TO), this can be identical to TI.
 * @param <P> ParameterId enum type
 */
public abstract class AbstractModelTextField<TI, TO, P extends Enum<P>>
    extends AbstractTextField<TI, TO>
    implements Destroyable {

    private final ModelNG<P> model;
    private final ParamId<TI, P> paramId;

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param model the ModelNG whose ParameterId this TextField is bound to
     * @param paramId the ParameterId within ModelNG that this TextField is bound to
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     */
    protected AbstractModelTextField(ActionNGWithParam<TO> action,
                                     ModelNG<P> model,
                                     ParamId<TI, P> paramId,
                                     TextFieldConverter<TI, TO> converter,
                                     Iterable<TextFieldOption> options) {
        super(action, converter, options);
        this.model = model;
        this.paramId = paramId;
    }

    /**
     * Must run after the constructor returns. super.finishConstruction() ends in update(), which
     * calls getCurrentValue() and so needs model and paramId to be assigned. The model is observed
     * only after that first display.
     */
    protected void finishConstruction() {
        super.finishConstruction();
        model.addObserver(modelObserver);
    }

    @Override
    public void destroy() {
        // The finally makes sure the base listeners and the action observer are removed even if
        // removing the model observer throws.
        try {
            model.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected TI getCurrentValue() {
        return model.getValue(paramId);
    }

    /**
     * Refreshes only when the bound parameter is among those affected. update() itself re-posts to
     * the Swing event thread when needed.
     */
    private ModelNGObserver<P> modelObserver = new AbstractSwingModelNGObserver<P>() {
        @Override
        protected void swingObservableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
            if (update.isParamAffected(paramId)) {
                AbstractModelTextField.this.update();
            }
        }
    };

}
