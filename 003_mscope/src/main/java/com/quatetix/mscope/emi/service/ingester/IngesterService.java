/*
 * Contract for pushing media through a named plugin chain, starting either from a raw file with a
 * media id and extra string attributes or from an IngesterFile that is already built. Overloads
 * without a chain name leave the choice of chain to the implementation, and isPluginChainValid
 * lets callers check a name first.
 */
package com.quatetix.mscope.emi.service.ingester;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.framework.manager.PluginManager;
import com.quatetix.mscope.common.util.lifecycle.Lifecycle;
import com.quatetix.mscope.emi.data.IngesterFile;

import java.io.File;
import java.util.Map;

public interface IngesterService extends Lifecycle {
    void setPluginMgr(PluginManager pluginMgr);
    void setConfigurationService(ConfigurationService configurationService);

    void ingest(File file, Integer mediaId, String pluginChainName, Map<String, String> customAttributes) throws Exception;
    void ingest(File file, Integer mediaId, Map<String, String> customAttributes) throws Exception;

    void ingest(IngesterFile ingesterFile) throws Exception;
    void ingest(IngesterFile ingesterFile, String pluginChainName) throws Exception;

    boolean isPluginChainValid(String pluginChain);

    String getRemoteURL();
}
