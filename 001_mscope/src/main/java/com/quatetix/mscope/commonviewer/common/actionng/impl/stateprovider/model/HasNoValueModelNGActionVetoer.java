/*
 * Vetoes every action while the model holds no value for one parameter. That parameter is also the
 * only one watched, so observers hear about each change to it.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

public class HasNoValueModelNGActionVetoer<P extends Enum<P>> extends
        AbstractModelActionNGVetoer<P> implements ModelNGObserver<P> {

    private final ParamId<?, P> parameter;

    public HasNoValueModelNGActionVetoer(ModelNG<P> model,
            ParamId<?, P> parameter) {
        // The parameter is passed to the base class as the single watched parameter and is also
        // kept here for the value check.
        super(model, parameter);
        this.parameter = parameter;
    }

    @Override
    public boolean isVetoingAction(ActionIdentifier actionIdentifier,
            String context) {
        // The action identifier and context are ignored, so the same veto applies to any action.
        return !this.model.hasValue(this.parameter);
    }
}
