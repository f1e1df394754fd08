package com.quatetix.mscope.commonviewer.common.view.widgets;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * A text field that is a view of an ObservableProvider, and whose editing
 * is represented by an Action. Values are converted to and from text by a
 * TextFieldConverter.
 *
 * Most of the implementation for this class is provided by the abstract base
 * AbstractProviderTextField
 */
public final class ProviderTextField<TI, TO> extends AbstractProviderTextField<TI, TO> {

    public ProviderTextField(ActionNGWithParam<TO> action,
                             ObservableProvider<TI> provider,
                             TextFieldConverter<TI, TO> converter,
                             TextFieldOption... options) {
        super(action, provider, converter, options);
        // Completes the setup the base class defers until its constructor has finished. This class
        // is final, so no further subclass needs to run first.
        finishConstruction();
    }
}
