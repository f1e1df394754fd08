/*
 * Proxy that can also be destroyed; it adds no members.
 */
package com.quatetix.mscope.common.proxy;

import com.quatetix.mscope.common.Destroyable;

public interface ManageableProxy<T> extends Proxy<T>, Destroyable
{
}
