/*
 * Gives SeDesContextClient implementations their observer handling by delegating to a support
 * object. Subclasses call notifyObservers to report a change and pass themselves as the source.
 */
package com.quatetix.mscope.commonviewer.common.sedes;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;

public abstract class AbstractSeDesContextClient implements SeDesContextClient, Destroyable {

    private final NoParameterObservableSupportImpl<SeDesContextClient> observableSupport;

    public AbstractSeDesContextClient() {
        observableSupport = new NoParameterObservableSupportImpl<>();
    }

    @Override
    public void destroy() {
        observableSupport.destroy();
    }

    @Override
    public void removeObserver(NoParameterObserver<SeDesContextClient> observer) {
        observableSupport.removeObserver(observer);
    }

    @Override
    public void addObserver(NoParameterObserver<SeDesContextClient> observer) {
        observableSupport.addObserver(observer);
    }

    /**
     * Observers receive this client as the argument, so one observer can tell which of several
     * clients changed.
     */
    protected void notifyObservers() {
        observableSupport.notifyObservers(this);
    }
}
