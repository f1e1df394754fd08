/*
 * Runs the inherited upload, then reports the outcome for the uploaded media to a notification
 * server: true after a normal upload, false when the upload throws.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.upload;

import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.net.MalformedURLException;
import java.util.Map;

import org.apache.log4j.Logger;

public class UploadIngesterNotificationPlugin extends UploadIngesterPlugin {
    private static final Logger LOGGER = Logger.getLogger(UploadIngesterNotificationPlugin.class);

    @Override
    public void execute(Map<String, Object> context) throws Exception {
        try {
            super.execute(context);

            notifyServerWithUpload(context, true);

        } catch (MalformedURLException e) {
            LOGGER.error(e);
        }
        catch (Exception ee) {
            LOGGER.error(ee);
            // This also runs when the success notice itself fails with another exception, so the
            // server may then get a false report after a true one.
            notifyServerWithUpload(context, false);
        }
    }

    private void notifyServerWithUpload(Map<String, Object> context, boolean success) throws MalformedURLException {
        String serviceURL = parameters.getParameterValue("NotificationUrl", "http://localhost:8081/media-portal/services/MscServerApi", context).trim();
        // RemoteNotificationIngesterPlugin, earlier in the chain, puts the registered media's id there.
        Integer mediaId = Integer.parseInt(String.valueOf(context.get("uploaded.media.id")));
        ConfigurationUtil.getMscServerApi(serviceURL).notifySlideUploadStatus(mediaId, success);
    }

}
