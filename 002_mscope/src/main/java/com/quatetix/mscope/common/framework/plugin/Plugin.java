/*
 * Contract for a named, lifecycle-managed step that runs against a shared context map, can undo
 * its work through rollback and carries framework configuration.
 */
package com.quatetix.mscope.common.framework.plugin;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.util.lifecycle.Lifecycle;

import java.util.Map;

public interface Plugin extends Lifecycle
{
    public FrameworkMetaData getConfigMetaData ();
    public void setConfigMetaData(FrameworkMetaData config);

    public String
    getName ();

    public void
    execute (final Map<String, Object> context)
            throws Exception;

    public void
    rollback (Map context);
}
