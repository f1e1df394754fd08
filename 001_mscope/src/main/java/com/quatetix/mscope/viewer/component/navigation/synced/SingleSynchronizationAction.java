/*
 * Action that, on each run, aligns every other registered viewport once with the active one by
 * calling SynchronizationController.synchronize. Enabling and observer handling come from
 * AbstractSynchronizationAction.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * Action for triggering a one time synchronization of all viewports.
 *
 */
class SingleSynchronizationAction extends AbstractSynchronizationAction {

    /**
     * Create new action instance.
     *
     * @param controller synchronization controller
     * @param vetoer     action vetoer
     */
    public SingleSynchronizationAction(final SynchronizationController controller, final ActionNGVetoer vetoer) {
        // The execution is built from the same controller the superclass observes, so enabling and
        // execution refer to one controller.
        super(SynchronizationAction.SINGLE_SYNCHRONIZATION_ACTION, controller, new SingleSynchronizationActionExecution(controller), vetoer);
    }

    private static class SingleSynchronizationActionExecution implements ActionExecutionNoParam {

        private final SynchronizationController controller;

        private SingleSynchronizationActionExecution(final SynchronizationController controller) {
            this.controller = controller;
        }

        @Override
        public ActionExecutionInstance instantiate(final String context) {
            // The context argument is ignored, and every instance created here runs the same
            // controller-wide synchronization.
            return new ActionExecutionInstance() {
                @Override
                public void execute() throws Exception {
                    controller.synchronize();
                }
            };
        }

    }

}
