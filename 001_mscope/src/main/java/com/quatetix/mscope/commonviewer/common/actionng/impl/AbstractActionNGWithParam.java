/*
 * Parameterised action identified by an enum value. Executing it first checks that the action is
 * enabled for the context, then asks the execution factory for an instance built from the
 * parameter and context, and runs it through the base class, which catches and logs failures.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

public abstract class AbstractActionNGWithParam<T, A extends Enum<A>>
    extends AbstractIdentifiableActionNG<A>
    implements ManageableActionNGWithParam<T>, IdentifiableActionNGWithParam<T, A>
{

    private final EnumActionIdentifierWithParam<T, A> identifier;
    private final ActionExecutionWithParam<T> actionExecution;

    protected AbstractActionNGWithParam(EnumActionIdentifierWithParam<T, A> identifier, ActionExecutionWithParam<T> actionExecution, ActionNGVetoer... vetoers) {
        super(vetoers);
        this.identifier = identifier;
        this.actionExecution = actionExecution;
    }

    @Override public void execute(final T parameter, final String context) {
        // The enabled check looks only at the context, so the parameter plays no part in vetoing.
        // When the action is vetoed, no execution instance is created.
        if(isEnabled(context)) {
            execute(actionExecution.instantiate(parameter, context));
        }
    }

    /**
     * Read from the enum-backed identifier supplied at construction.
     */
    @Override public A getEnumIdentifier() {
        return identifier.getEnumIdentifier();
    }

    @Override public ActionIdentifierWithParam<T> getIdentifier() {
        return identifier;
    }
}
