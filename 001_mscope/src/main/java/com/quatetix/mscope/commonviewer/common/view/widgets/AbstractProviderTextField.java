package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.view.swing.AbstractSwingProviderObserver;

/**
 * This text field is bound to the value of an ObservableProvider.<p>
 * To use: create an instance with the appropriate constructor, then call finishConstruction.
 * @param <TI> Datatype of underlying value (as presented by ObservableProvider)
 * @param <TO> Datatype of value which results from the conversion of the text field's text. In the case of basic
 * conversion (i.e. where TI == TO), this can be identical to TI.
 */
public abstract class AbstractProviderTextField<TI, TO>
    extends AbstractTextField<TI,TO>
    implements Destroyable {

    private final ObservableProvider<TI> provider;

    /**
     * @param action the ActionNG that gets run when the value is changed
     * @param provider the ObservableProvider whose value this TextField shows
     * @param converter the TextFieldConverter used to convert between String (textfield text) and TI/TO values
     * @param options 0+ options to alter this TextField's behavior
     */
    protected AbstractProviderTextField(ActionNGWithParam<TO> action,
                                        ObservableProvider<TI> provider,
                                        TextFieldConverter<TI, TO> converter,
                                        TextFieldOption... options) {
        super(action, converter, options);
        this.provider = provider;
    }

    /**
     * Call after construction. The first update() reads provider, which is assigned only after the
     * super constructor returns.
     */
    protected void finishConstruction() {
        super.finishConstruction();
        provider.addObserver(providerObserver);
    }

    @Override
    public void destroy() {
        // The finally ensures the base class listeners are removed even if removing the provider
        // observer throws.
        try {
            provider.removeObserver(providerObserver);
            providerObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected TI getCurrentValue() {
        return provider.getValue();
    }

    /**
     * Every provider notification triggers a refresh. The pushed parameter is ignored and the
     * value is read again through getCurrentValue().
     */
    private ProviderObserver<TI> providerObserver = new AbstractSwingProviderObserver<TI>() {
        @Override
        protected void swingObservableUpdate(ObservableProvider<TI> observable, TI parameter) {
            AbstractProviderTextField.this.update();
        }
    };

}
