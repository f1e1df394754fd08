/*
 * Runs a named sequence of plugins against one shared context map and undoes completed work when a
 * step fails. setPluginMgr must be called before init, because init resolves each plugin reference
 * through the manager in metadata order. execute then calls the plugins in that order. An
 * UningestableFileException ends the run quietly, while any other exception rolls back every
 * plugin reached so far, newest first, and is rethrown.
 */
package com.quatetix.mscope.common.framework.plugin;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginChainMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginRefMetaData;
import com.quatetix.mscope.common.framework.manager.PluginManager;
import com.quatetix.mscope.common.framework.plugin.impl.UningestableFileException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The default/generic ingester chain implementation.  It executes the
 * ingestion of a data store.
 */
public class
        PluginChain extends AbstractLifecycle
{
    private static final Logger log =Logger.getLogger(PluginChain.class);
    private List<Plugin> plugins;
    private PluginChainMetaData metaData;
    private PluginManager pluginMgr;

    public PluginChain (DisposalRegistry disposalRegistry)
    {
        super (disposalRegistry);
        plugins = new LinkedList<Plugin> ();
    }

    /**
     * The given list is used as is, and init appends the resolved plugins to it rather than
     * replacing it.
     */
    public PluginChain (LinkedList<Plugin> plugins,DisposalRegistry disposalRegistry) {
        super (disposalRegistry);
        this.plugins= plugins;
    }

    public void
    init (final MetaData metaData, final Map<String, Object> sync)
            throws Exception
    {
        this.metaData = (PluginChainMetaData) metaData;
        if (log.isDebugEnabled ())
            log.debug ("| Ingester: [Name=" +getName () +"]");

        List<PluginRefMetaData> pluginRefs =this.metaData.getPluginRefs ();
        for (final PluginRefMetaData pluginRef : pluginRefs) {
            // A null result means the manager has no plugin under that name, which aborts init
            // with an MScopeException; plugins added before that point stay in the list.
            Plugin plugin =pluginMgr.getPlugin (pluginRef.getName ());
            if (plugin == null) {
                throw (new MScopeException ("Invalid Plugin Reference:" +" [Name=" +pluginRef.getName ()
                        +"]"));
            }

            plugins.add (plugin);

            if (log.isDebugEnabled ())
                log.debug ("|    Plugin: [Name=" +plugin.getName () +"]");
        }
    }

    public void
    destroy ()
            throws Exception
    {
        try {
            // After destroy the list is gone, so execute and getPlugins must not be called again.
            plugins =null;
        }
        finally {
            super.destroy ();
        }
    }

    public String
    getName ()
    {
        return metaData.getName ();
    }

    public void
    setPluginMgr (PluginManager pluginMgr)
    {
        this.pluginMgr =pluginMgr;
    }

    public List<Plugin>
    getPlugins ()
    {
        // Callers get a read-only view, so the chain changes only through init or through the list
        // passed to the constructor.
        return Collections.unmodifiableList (plugins);
    }

    public void
    execute (final Map<String, Object> context)
            throws Exception
    {
        if (log.isDebugEnabled ()) {
            log.debug ("+---");
            log.debug ("| Ingesting file: [Ingester=" +getName () +"]");
        }

        List<Plugin> executedPlugins =new ArrayList<Plugin> ();
        try {
            for (final Plugin plugin : plugins) {
                // The plugin is recorded before it runs, so a plugin that throws is itself rolled
                // back along with those before it.
                executedPlugins.add (plugin);

                if (log.isDebugEnabled ())
                    log.debug (String.format ("| %s: Starting execution", plugin.getName ()));

                long time =System.currentTimeMillis ();
                plugin.execute (context);
                log.debug (String.format (
                        "| %s: Execution completed in %dms",
                        plugin.getName (),
                        System.currentTimeMillis () -time));
            }
        }
        catch (final Exception ex) {
            if(isBreakPluginChain(ex)){
                log.error("Breaking plugin chain without rolling back: [Reason="+ex.getMessage()+"]");
                // Returning here skips both rollback and rethrow, so the caller sees normal
                // completion and the later plugins never run.
                return;
            }
            log.error ("Unable to execute plugin, rolling back..."+ex.getMessage ());
            // Rollback runs in reverse order: with plugins A, B and C and a failure in C, the
            // order is C, B, A.
            for (int i =executedPlugins.size () -1; i >= 0; i--) {
                Plugin plugin =executedPlugins.get (i);
                if (log.isDebugEnabled ())
                    log.debug (String.format ("| %s: Rolling back", plugin.getName ()));
                try {
                    plugin.rollback (context);
                }
                catch (Exception exc) {
                    // A failing rollback is only logged, so the remaining plugins still get their
                    // rollback and the original exception is the one rethrown.
                    log.error (exc);
                }
            }
            throw ex;
        }

        log.debug ("+---");
    }

    private boolean isBreakPluginChain (Exception ex) {
        return ((null != ex)
                &&(ex instanceof UningestableFileException));
    }
}
