/*
 * Base class for plugins that keeps each plugin's configuration, so subclasses only need to
 * implement execute. init must run first: it stores the plugin metadata, logs the plugin's name
 * and class, and builds the Parameters that subclasses read during execute. Framework metadata and
 * a runtime context map are injected through setters. The default rollback only logs, and destroy
 * drops the parameters before handing off to the lifecycle base.
 */
package com.quatetix.mscope.common.framework.plugin;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractPlugin extends AbstractLifecycle
        implements Plugin
{
    /**
     * The logger is keyed on the Plugin interface, so every subclass logs through one shared
     * category.
     */
    private static final Logger LOGGER =Logger.getLogger(Plugin.class);
    private PluginMetaData metaData;
    protected Parameters parameters;
    protected FrameworkMetaData configMetaData;
    private Map<String, Object>runtimeContext;

    protected
    AbstractPlugin ()
    {
        // Every plugin hands the process-wide static disposal registry to the lifecycle base.
        super (DisposalRegistry.getStaticDisposalRegistry ());
    }

    public void
    init (final MetaData metaData, final Map<String, Object> sync)
            throws Exception
    {
        // The cast throws ClassCastException unless the metadata is a PluginMetaData, and getName
        // depends on this field being set.
        this.metaData = (PluginMetaData) metaData;
        if (LOGGER.isInfoEnabled ()) {
            String classname = this.metaData.getClassname ();
            if (classname == null)
                classname ="*" +getClass ().getCanonicalName ();

            LOGGER.info ("| Ingester Plugin: [Name=" +this.metaData.getName ()
                    +"]" +" [Class=" +classname +"]");
        }

        parameters =new Parameters (this.metaData.getParameters ());
        if (LOGGER.isInfoEnabled ()) {
            for (final ParameterMetaData parameterMetaData : this.parameters.getParameters ()) {
                final String paramName = parameterMetaData.getName ();
                final String paramValue = parameterMetaData.getValue ();
                LOGGER.info ("|    Config Param: " +"[Name=" +paramName +"]" +" [Value=" +paramValue +"]");
            }
        }
    }

    public void
    destroy ()
            throws Exception
    {
        try {
            parameters =null;
        }
        finally {
            // The finally block makes the base lifecycle teardown run even if clearing state
            // throws.
            super.destroy ();
        }
    }

    public String
    getName ()
    {
        return metaData.getName ();
    }

    public Parameters
    getParameters ()
    {
        return parameters;
    }

    public FrameworkMetaData getConfigMetaData() {
        return configMetaData;
    }

    @Override
    public void setConfigMetaData(FrameworkMetaData configMetaData) {
        this.configMetaData = configMetaData;
    }

    public Map<String, Object> getRuntimeContext () {
        return runtimeContext;
    }

    public void setRuntimeContext (Map<String, Object> runtimeContext) {
        this.runtimeContext =runtimeContext;
    }

    abstract public void
    execute (final Map<String, Object> context)
            throws Exception;

    @Override
    public void
    rollback (Map context)
    {
        LOGGER.info ("Rollback " +getName ());
    }
}
