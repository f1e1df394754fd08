/*
 * Parameterless action identified by an enum value. Executing it first checks that the action is
 * enabled for the context, then asks the execution factory for an instance for that context and
 * runs it through the base class, which catches and logs failures.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

public abstract class AbstractActionNGNoParam<A extends Enum<A>>
    extends AbstractIdentifiableActionNG<A>
    implements ManageableActionNGNoParam, IdentifiableActionNGNoParam<A>
{

    private final EnumActionIdentifierNoParam<A> identifier;
    private final ActionExecutionNoParam actionExecution;

    protected AbstractActionNGNoParam(EnumActionIdentifierNoParam<A> identifier, ActionExecutionNoParam actionExecution, ActionNGVetoer... vetoers) {
        super(vetoers);
        this.identifier = identifier;
        this.actionExecution = actionExecution;
    }

    @Override public void execute(final String context) {
        // If any vetoer objects in this context, the call returns silently without creating an
        // execution instance.
        if(isEnabled(context)) {
            execute(actionExecution.instantiate(context));
        }
    }

    /**
     * Read from the enum-backed identifier supplied at construction.
     */
    @Override public A getEnumIdentifier() {
        return identifier.getEnumIdentifier();
    }

    @Override public ActionIdentifierNoParam getIdentifier() {
        return identifier;
    }


}
