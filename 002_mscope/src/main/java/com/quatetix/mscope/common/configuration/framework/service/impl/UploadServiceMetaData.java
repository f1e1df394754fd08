/*
 * Describes the upload service. The constructor registers its name and implementation class, and
 * the two constants name the upload path and ingest switch settings.
 */
package com.quatetix.mscope.common.configuration.framework.service.impl;

import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

public class UploadServiceMetaData extends ServiceMetaData {

	public static final String UPLOAD_SERVICE = "UploadService";
	public static final String UPLOAD_PATH = "UploadPath";
	public static final String INGEST_ENABLED = "IngestEnabled";

	public UploadServiceMetaData() {
		setName(UPLOAD_SERVICE);
		setClassname("com.quatetix.mscope.emi.service.upload.UploadServiceImpl");
	}
}
