/*
 * Registers an ingested media file with the remote server and records the id the server assigns,
 * so later plugins in the same run can read it from the shared context map. Every Throwable,
 * errors included, is rethrown wrapped in a NonFatalPluginException.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.remote;

import com.quatetix.mscope.common.configuration.framework.service.impl.IngesterServiceMetaData;
import com.quatetix.mscope.common.media.MediaFile;
import com.quatetix.mscope.common.media.MediaFiles;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.NonFatalPluginException;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RemoteNotificationIngesterPlugin extends AbstractRemoteIngesterPlugin  {
    private static final Logger LOGGER = Logger.getLogger(RemoteNotificationIngesterPlugin.class);

    @Override
    public void execute(Map<String, Object> context) throws Exception {
        try {
            IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
            LOGGER.info("Ingesting: '" + file.getFilename() + "', with ID: " + file.getReference());

            MscServerApi service = ConfigurationUtil.getMscServerApi(getRemoteURL());
           
            // The API takes a batch, so the single file is wrapped in a one-element list; the
            // IngesterFile is itself a MediaFile.
            List<MediaFile> mediaFiles = new ArrayList<MediaFile>(1);
            mediaFiles.add(file);
            List<DataReference> references = service.registerMedias(getConfigMetaData().getId(), new MediaFiles(mediaFiles));
            // Only the first returned reference is read, matching the single file sent; an empty
            // result list throws and is wrapped like any other failure.
            context.put(IngesterServiceMetaData.UPLOAD_INGESTER_NOTIF_MEDIA_DB_ID, references.get(0).getDataId());
        } catch (Throwable ex) {
            throw new NonFatalPluginException(ex);
        }
    }
}
