/*
 * Logs the IngesterFile found in the runtime context as a bordered block: fixed file fields first,
 * then each custom attribute, each line written to the log4j logger at INFO level.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.framework.plugin.Plugin;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * For debugging, this Plugin can be added to the ingester xml processing list
 * to see the IngesterFile that is being processed.
 */
public class LogIngesterFileIngesterPlugin extends AbstractPlugin
{
    /** log4j logger */
    private static final Logger LOGGER = Logger.getLogger(Plugin.class);

    /**
     * Logs the IngesterFile to the LOGGER.
     */
    @Override
    public void execute(Map<String, Object> runtimeContext) throws Exception
    {
        IngesterFile ingesterFile = IngesterPluginUtil.getIngesterFile(runtimeContext);

        LOGGER.info("+---");
        LOGGER.info("| Ingester File:");
        LOGGER.info("|    Format    : " + ingesterFile.getFormat() + " (" + ingesterFile.getManufacturer() + ")");
        LOGGER.info("|    Reference : " + ingesterFile.getReference());
        LOGGER.info("|    File Name : " + ingesterFile.getFilename());
        LOGGER.info("|    File Size : " + ingesterFile.getFilesize());
        // An empty MD5 hash is shown as SKIPPED, for example when a hashing plugin earlier in the
        // list returned without setting one.
        LOGGER.info("|    MD5 Hash  : " + (StringUtils.isEmpty(ingesterFile.getMd5hash()) ? "SKIPPED" : ingesterFile.getMd5hash()));
        LOGGER.info("|    Scan Date : " + ingesterFile.getScanDate());
        LOGGER.info("+---");
        
        // Custom attributes follow the fixed fields, so any that earlier plugins added, such as a
        // looked-up patient id, show up here in list order.
        List<NameValuePair> customAttributes = ingesterFile.getCustomAttributes();
        
        for (NameValuePair attributePair : customAttributes) {
            LOGGER.info("|   " + attributePair.getName() + ": " + attributePair.getValue());
        }
        
        LOGGER.info("+---");
    }
}
