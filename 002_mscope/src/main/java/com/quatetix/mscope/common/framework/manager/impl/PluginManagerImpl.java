/*
 * Builds and holds the plugins named in configuration. init reads the framework metadata and
 * creates each listed plugin class through the class loader manager. It hands each plugin the
 * whole framework metadata, initializes it with its own metadata and registers it under the name
 * it reports. Only then is the lifecycle base initialized and started. Lookups check the running
 * state, so both setters must be called before init, and lookups throw before init or after
 * destroy.
 */
package com.quatetix.mscope.common.framework.manager.impl;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.framework.manager.ClassLoaderManager;
import com.quatetix.mscope.common.framework.manager.PluginManager;
import com.quatetix.mscope.common.framework.plugin.Plugin;
import com.quatetix.mscope.common.util.lifecycle.AbstractLifecycle;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManagerImpl extends AbstractLifecycle implements PluginManager {

    private ClassLoaderManager classLoaderMgr;

    private ConfigurationService configurationService;

    /**
     * Insertion order follows the configuration list, so getPlugins and destroy follow it too. A
     * plugin that reports an already used name replaces the earlier one, and only the replacement
     * is destroyed later.
     */
    private final Map<String, Plugin> pluginsByName = new LinkedHashMap<String, Plugin>();

    public PluginManagerImpl(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    public void init(Map<String, Object> sync) throws Exception {
        init(configurationService.getMetaData(), sync);
    }

    public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
        // Plugins load before the base starts, so the manager reports running only after every
        // plugin is in place. If any plugin fails, init stops there, the manager stays not
        // running, and plugins already created remain in the map.
        initPlugins((FrameworkMetaData) metaData, sync);
        super.init(metaData, sync);
        super.start(sync);
    }

    public void destroy() throws Exception {
        try {
            //destroy all plugins
            Iterator<Plugin> iterator = pluginsByName.values().iterator();
            while (iterator.hasNext()) {
                Plugin plugin = iterator.next();
                // A failure in one plugin is swallowed so the remaining plugins are still
                // destroyed.
                try {
                    plugin.destroy();
                } catch (Exception e) {
                }
            }
            pluginsByName.clear();
            super.stop();
        } finally {
            // Runs even if clearing the map or stopping throws.
            super.destroy();
        }
    }

    public Plugin getPlugin(String name) {
        validateRunning();
        return pluginsByName.get(name);
    }

    public List getPlugins() {
        validateRunning();
        // Returns a copy, so callers cannot change the registry.
        return new ArrayList<Plugin>(pluginsByName.values());
    }

    private void validateRunning() {
        if (!isRunning()) {
            throw new RuntimeException("Unable to initialize plugin manager.");
        }
    }

    private void initPlugins(FrameworkMetaData metaDatas, Map context) throws Exception {
        // init plugins
        List<PluginMetaData> pluginMetaDatas = metaDatas.getPlugins();
        for (PluginMetaData pluginMetaData : pluginMetaDatas) {
            //find class
            Plugin plugin = (Plugin) classLoaderMgr.findClass(pluginMetaData.getClassname()).newInstance();
            plugin.setConfigMetaData(metaDatas);
            //init plugin

            plugin.init(pluginMetaData, context);

            pluginsByName.put(plugin.getName(), plugin);
        }
    }

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public void setClassLoaderMgr(ClassLoaderManager classLoaderMgr) {
        this.classLoaderMgr = classLoaderMgr;
    }
}
