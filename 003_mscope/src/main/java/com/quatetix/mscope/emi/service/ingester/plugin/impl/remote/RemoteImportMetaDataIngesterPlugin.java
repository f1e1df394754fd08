/*
 * Uploads a metadata file to the remote server in one call, sending the file's name, its full
 * contents read into memory, the absolute path of its parent directory and the id from this
 * plugin's configuration. Any failure, errors included, is rethrown as a NonFatalPluginException.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.remote;

import com.quatetix.mscope.common.media.MetaDataFile;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.NonFatalPluginException;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * RemoteImportMetaDataIngesterPlugin is responsible for sending meta data file
 * (i.e. SRT, XML, CSV) to a remote location identified by the 'remote.url'
 * parameter.
 * 
 * <ul>
 * <li>Remote.url - (optional) destination server URL</li>
 * </ul>
 */
public class RemoteImportMetaDataIngesterPlugin extends AbstractRemoteIngesterPlugin {
    private static final Logger LOGGER = Logger.getLogger(RemoteImportMetaDataIngesterPlugin.class);

    @Override
    public void execute(Map<String, Object> context) throws Exception {
        try {
            IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
            LOGGER.info("Ingesting meta data file: '" + file.getFile().getName() + "'");

            // The endpoint comes from the inherited Remote.url parameter, or its local default
            // when that parameter is unset.
            MscServerApi service = ConfigurationUtil.getMscServerApi(getRemoteURL());

            String baseDirectory = file.getFile().getParentFile().getAbsolutePath();
            String mediaServerId = configMetaData.getId();

            // The whole file is loaded as a byte array before the call, so memory use grows with
            // file size.
            service.importMetadata(new MetaDataFile(file.getFile().getName(), FileUtil.getBytesFromFile(file.getFile()), baseDirectory, mediaServerId));
        } catch (Throwable ex) {
            throw new NonFatalPluginException(ex);
        }
    }
}
