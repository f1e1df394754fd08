package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;

/**
 * A dummy none-no-parameter action NG. This action will never be enabled and does
 * nothing when executed.s
 * 
 * @see SimpleActionNGNoParam
 * @see ActionNG
 * 
 *
 * @param <A>
 */
public class DummyActionNGNoParam<A extends Enum<A>> extends SimpleActionNGNoParam<A>
{
    //
    // Constructors.
    //

    public DummyActionNGNoParam(EnumActionIdentifierNoParam<A> identifier)
    {
        // Uses the shared no-op execution; the title and description are still looked up from the
        // identifier's translations.
        super(identifier, ActionExecutionNoParam.NO_ACTION_EXECUTION_NO_PARAM);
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
