/*
 * Builds the action that switches navigation between synchronized and unsynchronized mode: the
 * superclass receives the action identifier, the controller, the vetoer and an execution object,
 * and each execution flips the controller's synchronized flag.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * Action to toggle between synchronized and unsynchronized mode.
 *
 */
class ToggleSynchronizationAction extends AbstractSynchronizationAction {
  public ToggleSynchronizationAction(SynchronizationController controller, ActionNGVetoer vetoer) {
    super(
        SynchronizationAction.TOGGLE_SYNCHRONIZATION_ACTION,
        controller,
        new ToggleSynchronizationActionExecution(controller),
        vetoer);
  }

  private static class ToggleSynchronizationActionExecution implements ActionExecutionNoParam {
    private final SynchronizationController controller;

    private ToggleSynchronizationActionExecution(SynchronizationController controller) {
      this.controller = controller;
    }

    @Override
    public ActionExecutionInstance instantiate(String context) {
      // A new instance is created for every call, and the context string is not used, so every
      // caller gets the same toggle behaviour.
      return new ActionExecutionInstance() {
        @Override
        public void execute() throws Exception {
          // Reads the current mode and writes its opposite, so two executions in a row restore the
          // starting mode.
          controller.setSynchronized(!controller.isSynchronized());
        }
      };
    }
  }
}
