package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;

/**
 * Defines an enum-based ActionNG set.
 * 
 * @see ActionNG
 * @see IdentifiableActionNG
 * @see ActionIdentifier
 * @see EnumActionIdentifier
 * 
 *
 * @param <A>
 */
public interface ActionSet<A extends Enum<A>>
{
    /**
     * Gets a NoParam identifiable action from an EnumActionIdentifierNoParam identifier.
     * It should never return an invalid value but instead return a dummy action.
     * 
     * @param identifier
     * @return an action from an EnumActionIdentifierNoParam identifier
     * @see ActionNGNoParam#NO_ACTION
     */
    ActionNGNoParam getAction(EnumActionIdentifierNoParam<A> identifier);

    /**
     * Gets a WithParam identifiable action from an EnumActionIdentifierWithParam identifier.
     * It should never return an invalid value but instead return a dummy action.
     * 
     * @param identifier
     * @return an action from an EnumActionIdentifierWithParam identifier
     * @see ActionNGWithParam#NO_ACTION
     */
    <T> ActionNGWithParam<T> getAction(EnumActionIdentifierWithParam<T, A> identifier);
}
