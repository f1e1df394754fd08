/*
 * Read-only model keyed by enum parameters; it notifies its observers with a ModelUpdate and hands
 * read access to clients.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

public interface ModelNG<P extends Enum<P>> extends ModelValueProvider<P>, Observable<SingleParameterObserver<ModelNG<P>, ModelUpdate<P>>> {

    ParamSet<P> getParameterSet();
    
    void giveAccessTo(ModelNGClient<P> modelClient);
    
    boolean isLocked();
}
