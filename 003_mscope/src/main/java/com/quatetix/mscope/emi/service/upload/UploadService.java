package com.quatetix.mscope.emi.service.upload;

import com.quatetix.mscope.common.util.lifecycle.Lifecycle;

/**
 * Receives the media uploaded to this server into its upload folder and, when enabled, hands them
 * to the ingester.
 */
public interface UploadService extends Lifecycle {
}
