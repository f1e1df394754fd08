/*
 * Base for vetoers driven by a ModelNG. It registers itself as an observer of the model when
 * constructed and reports not ready while the model is locked. When an update touches one of the
 * given parameters, it notifies its own observers so they can ask isVetoingAction again. destroy
 * unregisters it from the model before the base cleanup runs.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

public abstract class AbstractModelActionNGVetoer<P extends Enum<P>> extends
        AbstractActionNGVetoer implements ModelNGObserver<P>, Destroyable {

    protected final ModelNG<P> model;

    private final ParamId<?, P>[] interestingParameters;

    protected AbstractModelActionNGVetoer(ModelNG<P> model,
            ParamId<?, P>... interestingParameters) {
        this.model = model;
        this.interestingParameters = interestingParameters;

        // From here on, the model keeps this vetoer registered until destroy is called.
        model.addObserver(this);
    }

    @Override
    public boolean isReady() {
        return !model.isLocked();
    }

    @Override
    public void destroy() {
        // The finally block makes the base cleanup run even if removing the observer throws.
        try {
            model.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void observableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
        // Updates to parameters outside the list are ignored. The update itself is not passed on,
        // so observers must query the veto state again.
        if (update.isAnyParamAffected(this.interestingParameters)) {
            notifyObservers();
        }
    }
}
