package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;

/**
 * An interface for ActionNG keyed by an enum value which allows
 * to retrieve the enum corresponding to its id.
 * 
 * @see ActionNG
 * @see ActionNGNoParam
 * @see ActionNGWithParam
 * @see EnumActionIdentifier
 * 
 *
 * @param <A>
 */
public interface IdentifiableActionNG<A extends Enum<A>> extends ActionNG
{
    /**
     * Gets the enum identifier for this action.
     * @return the enum identifier
     */
    A getEnumIdentifier();
}
