/*
 * Package-private base that adds a guarded execution step shared by the parameterless and
 * parameterised enum-identified actions.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

import org.apache.log4j.Logger;

abstract class AbstractIdentifiableActionNG<A extends Enum<A>>
    extends AbstractActionNG
    implements IdentifiableActionNG<A>
{
    /**
     * Logs under the ActionNG interface's name rather than this class's name.
     */
    private static final Logger LOGGER = Logger.getLogger(ActionNG.class);

    protected AbstractIdentifiableActionNG(ActionNGVetoer... _vetoers) {
        super(_vetoers);
    }

    /**
     * Skips the shared no-op instance by identity. Any Exception thrown by the instance is caught
     * and logged at info level, so it does not propagate to the caller of execute.
     */
    protected final void execute(ActionExecutionInstance actionProcedureInstance) {
        try {
            if(actionProcedureInstance != ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE) {
                actionProcedureInstance.execute();
            }
        } catch (Exception e) {
            LOGGER.info("Execution failed", e);
        }
    }


}
