package com.quatetix.mscope.commonviewer.actions;

/**
 * An action without a parameter. Its implementation calls the controller,
 * which executes the task.
 */
public interface ActionNoParam extends Action {

    /**
     * Runs the controller logic.
     */
    public void run();

}
