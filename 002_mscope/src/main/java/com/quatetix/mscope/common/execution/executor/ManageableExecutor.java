package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.Destroyable;

/**
 * Provides normal activity method plus a destroy method to shut down.
 */
public interface ManageableExecutor extends Executor, Destroyable
{
}
