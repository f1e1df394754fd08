package com.quatetix.mscope.commonviewer.common.actionng.impl.actionset;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * An interface for identifiable parameterized action NG.
 * 
 * @see ActionNGWithParam
 * @see IdentifiableActionNG
 * @see EnumActionIdentifier
 *
 * @param <A>
 */
public interface IdentifiableActionNGWithParam<T, A extends Enum<A>> extends IdentifiableActionNG<A>, ActionNGWithParam<T>
{
}
