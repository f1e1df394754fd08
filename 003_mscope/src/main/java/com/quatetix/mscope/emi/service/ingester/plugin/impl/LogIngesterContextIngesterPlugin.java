package com.quatetix.mscope.emi.service.ingester.plugin.impl;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.framework.plugin.Plugin;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * For debugging, this Plugin can be added to the ingester xml processing list
 * to see the entries of the runtime context.
 */
public class LogIngesterContextIngesterPlugin extends AbstractPlugin
{
    /** log4j logger */
    private static final Logger LOGGER = Logger.getLogger(Plugin.class);

    /**
     * Logs every entry of the runtime context.
     */
    @Override
    public void execute(Map<String, Object> runtimeContext) throws Exception
    {
        // Output goes to the Plugin logger category, so it shows only if that category logs at
        // INFO.
        LOGGER.info("+---");
        LOGGER.info("| Ingester Context:");
        
        for (String key : runtimeContext.keySet()) {
            Object value = runtimeContext.get(key);
            
            // Each value is printed through string concatenation, so a null value prints as
            // "null".
            LOGGER.info("|   " + key + " -> " + value);
        }
        
        LOGGER.info("+---");
    }
}
