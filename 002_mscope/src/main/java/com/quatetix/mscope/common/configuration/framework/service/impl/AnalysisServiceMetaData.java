/*
 * Describes the analysis execution service for the configuration framework. The constructor
 * registers the service name and implementation class through the inherited setters, and the
 * static constants give the plugin and parameter keys that other code uses to look up its
 * settings.
 */
package com.quatetix.mscope.common.configuration.framework.service.impl;

import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

public class AnalysisServiceMetaData extends ServiceMetaData {
	
	public static final String ANALYSIS_EXECUTION_SERVICE = "AnalysisExecutionService";
	public static final String REMOTE_ANALYSIS_SERVICE_PLUGIN = "RemoteAnalysisServicePlugin";

	/**
	 * This key string is the same as QueueRequestServiceMetaData.QUEUE_REQUEST_ENABLED and
	 * ScannerServiceMetaData.AUTO_START_ENABLED, so all three constants name one parameter
	 * spelling.
	 */
	public static final String ANALYSIS_EXECUTION_SERVICE_ENABLED = "AutoStartEnabled";
	public static final String ANALYSIS_PROVIDER_CONFIGURATION_DIR = "analysisProvidersConfigurationFile";

	public static final String REMOTE_ANALYSIS_OUTPUT_URI_LOCAL = "RemoteAnalysisOutputUriLocal";
	public static final String REMOTE_ANALYSIS_INPUT_URI_LOCAL = "RemoteAnalysisInputUriLocal";

	public static final String REMOTE_ANALYSIS_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emapi.service.analysis.plugin.RemoteAnalysisPlugin";

	public AnalysisServiceMetaData() {
		setName(ANALYSIS_EXECUTION_SERVICE);
		setClassname("com.quatetix.mscope.emapi.service.analysis.impl.AnalysisExecutionServiceImpl");
	}
}
