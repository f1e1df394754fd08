package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

/**
 * An ActionNGVetoer must be built to suit your application. A vetoer is
 * observable ({@link Observable}<{@link NoParameterObserver}<{@link
 * ActionNGVetoer}>>). By notifying observers every time the veto result changes,
 * you let them know that they need to refresh.
 */
public interface ActionNGVetoer extends Observable<NoParameterObserver<ActionNGVetoer>> {
    /**
     * This must have a consistent and immediate return value, i.e. do not
     * query for this on de-synchronized thread and rely on a delegate object
     * to conditionally return a value.
     * 
     * @param actionIdentifier action
     * @param selectedOid selection
     * @return whether it is vetoing the given action
     */
    boolean isVetoing(ActionIdentifier actionIdentifier,  String selectedOid);
    
    /**
     * Whether this vetoer is ready.
     * <br />
     * <b>This method should return immediately.</b> If your vetoer depends on some
     * independent/remote computation, do not block in this method.
     */
    boolean isReady();
}
