package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.IdentifiableActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * An ActionNG which benefits from a EnumActionIdentifierWithParam and
 * keeps the title and description fixed.
 *
 * @param <T> the parameter type of the action.
 * @param <A>
 *
 * @see EnumActionIdentifierWithParam
 * @see ActionExecutionWithParam
 */
public class SimpleActionNGWithParam<T, A extends Enum<A>> extends AbstractActionNGWithParam<T, A>
        implements IdentifiableActionNGWithParam<T, A>
{
    //
    // Private members.
    //

    // The fixed title.
    private final String title;

    // The fixed description.
    private final String description;

    //
    // Constructors.
    //

    public SimpleActionNGWithParam(
            EnumActionIdentifierWithParam<T, A> identifier,
            ActionExecutionWithParam<T> actionExecution,
            ActionNGVetoer... vetoers)
    {
        // Reuses the package-level lookups of SimpleActionNGNoParam, so both kinds of action read
        // the same translation keys.
        this(identifier, actionExecution, SimpleActionNGNoParam.getTitle(identifier), SimpleActionNGNoParam.getDescription(identifier), vetoers);
    }

    public SimpleActionNGWithParam(
            EnumActionIdentifierWithParam<T, A> identifier,
            ActionExecutionWithParam<T> actionExecution,
            String title,
            String description,
            ActionNGVetoer... vetoers)
    {
        super(identifier, actionExecution, vetoers);
        // A null title falls back to the enum constant's name. The description is kept as given,
        // even when null.
        this.title = title != null ? title : identifier.getEnumIdentifier().toString();
        this.description = description;
    }

    //
    // AbstractActionNG override.
    //

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription(String context)
    {
        // We ignore the context and use the fixed description.
        return description;
    }
}
