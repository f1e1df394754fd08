/*
 * Describes the scanner service. The constructor registers its name and implementation class, and
 * the constants name the scanner settings, the three scanner type strings and the metadata,
 * dropbox and clinical plugin chain keys. The static methods isJdbcScanner, isDirectoryScanner and
 * isMetaDataScanner compare a parameter group's type with those type strings. This lets callers
 * branch on the kind of scanner without creating an instance.
 */
package com.quatetix.mscope.common.configuration.framework.service.impl;

import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

public class ScannerServiceMetaData extends ServiceMetaData {
	
	public static final String SCANNER_SERVICE = "ScannerService";
	
	public static final String MINIMUM_AGE_IN_SECONDS = "MinimumAgeInSeconds";
	public static final String WAIT_TIME_IN_SECONDS_BETWEEN_SCANS = "WaitTimeInSecondsBetweenScan";
	public static final String SCAN_ABOVE_DATE = "ScanAboveDate";
	public static final String SCAN_DATE_FORMAT = "ScanDateFormat";
	public static final String AUTO_START_ENABLED = "AutoStartEnabled";
	public static final String SCAN_ROOT = "ScanRoot";
	public static final String SCAN_MAX_DEPTH = "ScanMaxDepth";
	public static final String FULL_SCAN_POLICY = "FullScanPolicy";
	public static final String INGEST_BATCH_SIZE = "IngestBatchSize";
	
	/**
	 * DirToScan and IgnorePatterns each come as a base key plus numbered variants _1 to _5. At
	 * most six values of each can therefore be named through these constants.
	 */
	public static final String DIR_TO_SCAN = "DirToScan";
	public static final String DIR_TO_SCAN_1 = "DirToScan_1";
	public static final String DIR_TO_SCAN_2 = "DirToScan_2";
	public static final String DIR_TO_SCAN_3 = "DirToScan_3";
	public static final String DIR_TO_SCAN_4 = "DirToScan_4";
	public static final String DIR_TO_SCAN_5 = "DirToScan_5";
	
	public static final String IGNORE_PATTERNS = "IgnorePatterns";
	public static final String IGNORE_PATTERNS_1 = "IgnorePatterns_1";
	public static final String IGNORE_PATTERNS_2 = "IgnorePatterns_2";
	public static final String IGNORE_PATTERNS_3 = "IgnorePatterns_3";
	public static final String IGNORE_PATTERNS_4 = "IgnorePatterns_4";
	public static final String IGNORE_PATTERNS_5 = "IgnorePatterns_5";
	
	// Common configuration for all scanners.
	public static final String UNSUPPORTED_MEDIA_FORMAT_EXTENSIONS = "unsupportedMediaFormatExtensions";
	public static final String DEFAULT_SCANNER_NAME = "DefaultScanner";
	/**
	 * These three type strings are the values the is*Scanner methods below compare against,
	 * ignoring letter case.
	 */
	public static final String SCANNER_TYPE_DIRECTORY = "DirectoryScanner";
	public static final String SCANNER_TYPE_METADATA = "MetaDataScanner";
	public static final String SCANNER_TYPE_JDBC = "JdbcScanner";
	
	/**
	 * For import service
	 */
	public static final String IMPORT_SERVICE_ENABLED = "ImportServiceEnabled";
	public static final String IMPORT_SERVICE_REMOTE_NOTIFICATION_ENABLED = "ImportServiceRemoteNotificationEnabled";
	public static final String IMPORT_SERVICE_PERSIST_ON_DISK_ENABLED = "ImportSevicePersistOnDiskEnabled";
    public static final String IMPORT_SERVICE_PERSIST_NAME_ON_DISK_FORMAT = "ImportServiceNameFormatOnDisk";

    public static final String SCANNER_METADATA_NAME_DROPBOX = "DropBoxScanner";
    public static final String SCANNER_METADATA_NAME_CLINICAL = "ClinicalMetadataScanner";
	public static final String CLINICAL_METADATA_SCANNER_ENABLED = "ClinicalMetadataScannerEnabled";
	
	/* Scanner 'metadata' specific config */
	public static final String SCANNER_METADATA_INGEST_PLUGIN_CHAIN = "ScannerMetadataIngestPluginChain";
	public static final String SCANNER_METADATA_CLEANUP_PLUGIN_CHAIN = "ScannerMetadataCleanupPluginChain";
	public static final String SCANNER_METADATA_IGNORE_MANAGER = "ScannerMetadataIgnoreManager";
	public static final String SCANNER_METADATA_IGNORE_MANAGER_MEMORY = "ScannerMetadataIgnoreManagerMemory";
	public static final String SCANNER_METADATA_IGNORE_MANAGER_FILESYSTEM = "ScannerMetadataIgnoreManagerFileSystem";
	public static final String SCANNER_METADATA_IGNORE_AFTER_INGESTION = "ScannerMetadataIgnoreAfterIngestion";
	public static final String SCANNER_METADATA_FILE_EXTENSION = "ScannerMetadataFileExtension";
	/**
	 * The suffix includes the leading dot, so it matches only a file name that ends in a dot
	 * followed by csv.
	 */
	public static final String SCANNER_METADATA_FILENAME_SUFFIX_CSV = ".csv";
	
	/* Dropbox config */
	public static final String SCANNER_METADATA_INGEST_PLUGIN_CHAIN_DROPBOX = "DropBoxPluginChain";
	public static final String SCANNER_METADATA_CLEANUP_PLUGIN_CHAIN_DROPBOX = "MetadataCleanupPluginChain";


	/* Clinical metadata */
	public static final String SCANNER_METADATA_INGEST_PLUGIN_CHAIN_CLINICAL = "ClinicalMetadataPluginChain";
	public static final String SCANNER_METADATA_CLEANUP_PLUGIN_CHAIN_CLINICAL = "";

	public ScannerServiceMetaData() {
		setName(SCANNER_SERVICE);
		setClassname("com.quatetix.mscope.emi.service.scanner.ScannerServiceImpl");
	}	


	/**
	 * Returns true when the group's type equals JdbcScanner in any letter case, for example
	 * jdbcscanner. The constant is the receiver, so a null type yields false, while a null
	 * parameterGroup throws NullPointerException.
	 */
	public static boolean isJdbcScanner(ParameterGroupMetaData parameterGroup) {
		return SCANNER_TYPE_JDBC.equalsIgnoreCase(parameterGroup.getType());
	}


	/**
	 * Uses the same comparison against DirectoryScanner. A group whose type is MetaDataScanner
	 * gives false here and true in isMetaDataScanner.
	 */
	public static boolean isDirectoryScanner(ParameterGroupMetaData parameterGroup) {
		return SCANNER_TYPE_DIRECTORY.equalsIgnoreCase(parameterGroup.getType());
	}
	
	
	/**
	 * Uses the same comparison against MetaDataScanner. The three type strings differ even when
	 * case is ignored, so at most one of the three checks is true for a given group.
	 */
	public static boolean isMetaDataScanner(ParameterGroupMetaData parameterGroup) {
		return SCANNER_TYPE_METADATA.equalsIgnoreCase(parameterGroup.getType());
	}

}
