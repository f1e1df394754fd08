/*
 * Reads the whole ingested file into memory and sends it to the remote server's clinical metadata
 * import in one call. The upload is wrapped with the file's parent directory, its name and the
 * configured media server id. init does nothing beyond the superclass initialisation.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.media.MetaDataFile;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.AbstractRemoteIngesterPlugin;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Ingester plugin that imports clinical metadata into mScope (EHP)
 */
public class ClinicalMetadataIngesterPlugin extends AbstractRemoteIngesterPlugin {
    /** log */
    private static final Logger log = Logger.getLogger(ClinicalMetadataIngesterPlugin.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
        super.init(metaData, sync);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Map<String, Object> context) throws Exception {
        // A new server API handle is resolved from the remote URL on every execute call; nothing
        // is cached between files.
        MscServerApi mscServerApi =
            ConfigurationUtil.getMscServerApi(getRemoteURL());

        IngesterFile ingesterFile = IngesterPluginUtil.getIngesterFile(context);
        File metadataFile = ingesterFile.getFile();
        // The entire file is loaded as bytes, so memory use grows with the metadata file size.
        byte[] metadataContent = FileUtil.getBytesFromFile(metadataFile);
        mscServerApi.importClinicalMetadata(toMetaDataFile(ingesterFile.getFile(), metadataContent));
    }

    /**
     * Gets the meta data file as a {@link MetaDataFile}
     *
     * @param file the file
     * @param metadataContent the content
     * @return the {@link MetaDataFile}
     */
    private MetaDataFile toMetaDataFile(File file, byte[] metadataContent) {
        MetaDataFile dataFile = new MetaDataFile();
        dataFile.setBaseDirectory(file.getParent());
        dataFile.setData(metadataContent);
        dataFile.setFilename(file.getName());
        // The media server id comes from the inherited configMetaData.
        dataFile.setMediaServerId(configMetaData.getId());
        return dataFile;
    }
}
