/*
 * Vetoes every action once the model holds a value for one parameter. That parameter is also the
 * only one watched, so observers hear about each change to it.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

public class HasValueModelNGActionVetoer<P extends Enum<P>> extends
        AbstractModelActionNGVetoer<P> implements ModelNGObserver<P> {

    private final ParamId<?, P> parameter;

    public HasValueModelNGActionVetoer(ModelNG<P> model,
            ParamId<?, P> parameter) {
        // The parameter is passed to the base class as the single watched parameter and is also
        // kept here for the value check.
        super(model, parameter);
        this.parameter = parameter;
    }

    @Override
    public boolean isVetoingAction(ActionIdentifier actionIdentifier,
            String context) {
        // The result is the opposite of HasNoValueModelNGActionVetoer, so an action stays allowed
        // only while the parameter is unset.
        return this.model.hasValue(this.parameter);
    }
}
