package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;

/**
 * A dummy with-parameter action NG. This action will never be enabled and does
 * nothing when executed.
 * 
 * @see SimpleActionNGWithParam
 * @see ActionNG
 * 
 *
 * @param <A>
 */
public class DummyActionNGWithParam<T, A extends Enum<A>> extends SimpleActionNGWithParam<T, A>
{
    //
    // Constructors.
    //

    public DummyActionNGWithParam(EnumActionIdentifierWithParam<T, A> identifier)
    {
        // Uses the shared no-op execution; the title and description are still looked up from the
        // identifier's translations.
        super(identifier, ActionExecutionWithParam.NO_ACTION_EXECUTION_WITH_PARAM);
    }

    //
    // SimpleActionNG override.
    //

    @Override
    public boolean isEnabled(String context)
    {
        // Always false, whatever the context; no vetoers are passed to the superclass.
        return false;
    }
}
