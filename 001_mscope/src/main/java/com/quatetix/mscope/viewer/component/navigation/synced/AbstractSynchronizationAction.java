/*
 * Base for the synchronization actions. It binds each action to a SynchronizationController and
 * passes every controller change on to the action's own observers. The action is enabled only
 * while the controller is ready and the superclass also allows it. The observer is added in the
 * constructor and is removed only through destroy.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * Abstract superclass for actions associated with navigation synchronization.
 *
 */
abstract class AbstractSynchronizationAction extends SimpleActionNGNoParam<SynchronizationAction> {

    private final SynchronizationController controller;

    /**
     * Create new synchronization action instance.
     *
     *
     * @param identifier action identifier
     * @param controller synchronization controller
     * @param execution action execution
     * @param vetoer    action vetoer
     */
    public AbstractSynchronizationAction(final EnumActionIdentifierNoParam<SynchronizationAction> identifier, final SynchronizationController controller, final ActionExecutionNoParam execution, final ActionNGVetoer vetoer) {
        super(identifier, execution, vetoer);
        this.controller = controller;
        // controllerObserver is already non-null here, because instance field initializers run
        // after super() returns and before the rest of the constructor body.
        controller.addObserver(controllerObserver);
    }

    @Override
    public void destroy() {
        // The finally block makes sure the superclass is destroyed even if removing the observer
        // throws.
        try {
            controller.removeObserver(controllerObserver);
            controllerObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isEnabled(final String context) {
        // Controller readiness is checked first, so with fewer than two registered models the
        // superclass check is never reached.
        return controller.isReady() && super.isEnabled(context);
    }

    private NoParameterObserver<SynchronizationController> controllerObserver = new NoParameterObserver<SynchronizationController>() {
        @Override
        public void observableUpdate(final SynchronizationController observable) {
            notifyObservers();
        }
    };

}
