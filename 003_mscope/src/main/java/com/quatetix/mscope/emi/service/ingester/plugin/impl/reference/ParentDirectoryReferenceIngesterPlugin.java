/*
 * Sets an ingested file's reference to the name of its parent directory, but only for formats that
 * the plugin parameters accept.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.reference;

import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;

import java.util.Map;

/**
 * Sets the reference of a supported file to the name of its parent directory.
 */
public class ParentDirectoryReferenceIngesterPlugin extends AbstractPlugin {

    @Override
    public void execute(Map<String, Object> context) throws Exception {
        IngesterFile file = IngesterPluginUtil.getIngesterFile(context);

        // Unsupported files pass through with their reference unchanged.
        if (IngesterPluginUtil.isSupportedFormat(file,
                parameters)) {
            String referenceId = generateReference(file);
            file.setReference(referenceId);
        }
    }

    private String generateReference(IngesterFile file) {
        // For /media/lecture42/video.mp4 this yields "lecture42"; a file with no parent directory
        // makes getParentFile return null and the call fails.
        return file.getFile().getParentFile().getName();
    }

}
