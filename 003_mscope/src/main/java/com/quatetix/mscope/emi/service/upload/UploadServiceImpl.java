/*
 * Sets up the upload service in two steps that run in order. init calls super.init, logs each
 * configured parameter, then reads the upload folder path and the ingest flag from the inherited
 * parameters. start calls super.start and makes sure that folder exists. The folder is created
 * only in start, so init must run first for a configured path to take effect.
 */
package com.quatetix.mscope.emi.service.upload;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.service.impl.UploadServiceMetaData;
import com.quatetix.mscope.common.framework.service.AbstractService;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The upload service named by the "UploadService" element of the configuration: it keeps the
 * folder that uploads are written to ("UploadPath") ready while the server runs, and tells whether
 * uploaded media are to be ingested ("IngestEnabled").
 */
public class UploadServiceImpl extends AbstractService implements UploadService {

    private static final Logger LOGGER = Logger.getLogger(UploadService.class);

    private File uploadPath;

    private boolean ingestEnabled;

    public UploadServiceImpl(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    @Override
    public void init(MetaData metaData, Map<String, Object> sync) throws Exception {
        super.init(metaData, sync);
        LOGGER.info("+--");
        LOGGER.info("| Upload Service:");
        for (ParameterMetaData param : parameters.getParameters()) {
            LOGGER.info("|    Config Param: [Name=" + param.getName() + "] [Value=" + param.getValue() + "]");
        }
        // The null default leaves uploadPath null when UploadPath is not configured, and start
        // then creates no folder.
        String path = parameters.getParameterValue(UploadServiceMetaData.UPLOAD_PATH, (String) null);
        uploadPath = path == null ? null : new File(path);
        // Without IngestEnabled in the configuration, ingesting stays off.
        ingestEnabled = parameters.getParameterValue(UploadServiceMetaData.INGEST_ENABLED, Boolean.FALSE);
        LOGGER.info("+--");
    }

    @Override
    public void start(Map runtimeContext) throws Exception {
        super.start(runtimeContext);
        // Creates the folder, with any missing parents, only when a path is set and is not already
        // a directory. If mkdirs returns false, for example because a plain file has that name,
        // startup fails with an exception.
        if (uploadPath != null && !uploadPath.isDirectory() && !uploadPath.mkdirs()) {
            throw new MScopeException("Cannot create the upload folder: " + uploadPath.getAbsolutePath());
        }
        LOGGER.info("Upload service started [UploadPath=" + uploadPath + "] [IngestEnabled=" + ingestEnabled + "]");
    }
}
