/*
 * Contract for looking up one plugin by name or listing all plugins.
 */
package com.quatetix.mscope.common.framework.manager;

import com.quatetix.mscope.common.framework.plugin.Plugin;

import java.util.List;

public interface PluginManager {
    Plugin getPlugin(String name);

    List getPlugins();
}
