package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/**
 * An interface for identifiable no parameter action NG.
 * 
 * @see ActionNGNoParam
 * @see IdentifiableActionNG
 * @see EnumActionIdentifier
 *
 * @param <A>
 */
public interface IdentifiableActionNGNoParam<A extends Enum<A>> extends IdentifiableActionNG<A>, ActionNGNoParam
{
}
