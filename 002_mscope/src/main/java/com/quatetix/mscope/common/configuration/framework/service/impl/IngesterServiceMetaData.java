/*
 * Holds the identifiers for the ingester service and its plugins. Most plugins have two constants:
 * a fully qualified class name and a short plugin name. Next to them are keys for per-plugin
 * parameters such as thresholds, executables, URLs and flags. The constructor sets the service
 * name and implementation class through the inherited setters. Everything else is static, so
 * callers read the constants without building an instance.
 */
package com.quatetix.mscope.common.configuration.framework.service.impl;

import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

public class IngesterServiceMetaData extends ServiceMetaData {

	// Ingesters class names
	public static final String PARENT_DIRECTORY_REFERENCE_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.reference.ParentDirectoryReferenceIngesterPlugin";
	/**
	 * Each *_CLASS_NAME value is a package-qualified class name held as a string literal. The
	 * compiler does not check it, so renaming or moving a plugin class means changing the matching
	 * string here by hand.
	 */
	public static final String LOG_FILE_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.LogIngesterFileIngesterPlugin";
	public static final String LOG_CONTEXT_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.LogIngesterContextIngesterPlugin";
	public static final String UPLOAD_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.UploadIngesterPlugin";
	public static final String GENERATE_THUMBNAILS_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateThumbnailsIngesterPlugin";
	public static final String LIGHT_VERSION_PROXY_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.LightVersionGenerationProxyPlugin";
	public static final String LIGHT_VERSION_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateLightVersionIngesterPlugin";
	public static final String GENERATE_VIDEO_THUMBNAILS_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.GenerateVideoThumbnailsIngesterPlugin";
	public static final String TURBO_MODE_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.TurboModeIngesterPlugin";
	public static final String TURBO_MODE_PROXY_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.TurboModeProxyPlugin";
	public static final String REMOTE_NOTIFICATION_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.RemoteNotificationIngesterPlugin";
	public static final String MEDIA_REFERENCE_RENAMER_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.reference.MediaReferenceRenamerIngesterPlugin";
	public static final String METADATA_CHECK_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata.MetadataCheckPlugin";
	public static final String METADATA_LOOSE_FILE_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata.MetadataLooseFilePlugin";
	public static final String MD5_HASH_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.integrity.Md5HashIngesterPlugin";
	public static final String CLINICAL_METADATA_INGESTION_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata.ClinicalMetadataIngesterPlugin";
	/**
	 * Its short name, TIFF_SPLITTER_INGESTER_PLUGIN, is TiffSplitterIngesterPlugin, without the
	 * MultiPage prefix of this class, so one cannot be built from the other.
	 */
	public static final String TIFF_SPLITTER_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emi.service.ingester.plugin.impl.media.MultiPageTiffSplitterIngesterPlugin";
	/**
	 * Unlike the other class names in this block, this one lives under the emapi package rather
	 * than emi.
	 */
	public static final String DICOMIZER_INGESTER_PLUGIN_CLASS_NAME = "com.quatetix.mscope.emapi.dicom.DicomizerIngesterPlugin";

	public static final String INGESTER_SERVICE = "IngesterService";
	
	public static final String OVERWRITE_GENERATED = "Overwrite";
	
	// Parent directory ingester
	public static final String PARENT_DIRECTORY_REFERENCE_INGESTER_PLUGIN = "ParentDirectoryReferenceIngesterPlugin";
	
	// Thumbnail ingester
	public static final String GENERATE_THUMBNAILS_INGESTER_PLUGIN = "GenerateThumbnailsIngesterPlugin";

	// Media Reference Renamer
	public static final String MEDIA_REFERENCE_RENAMER_INGESTER_PLUGIN = "MediaReferenceRenamerIngesterPlugin";
	
	// Md5Hash
	public static final String MD5_HASH_INGESTER_PLUGIN = "Md5HashIngesterPlugin";
	
	// Thumbnail constants
	public static final String RESOLUTION_THRESHOLD = "ResolutionThreshold";
	public static final String FILESIZE_THRESHOLD = "FilesizeThreshold";
	
	// Video thumbnail ingester plugin
	public static final String GENERATE_VIDEO_THUMBNAILS_INGESTER_PLUGIN = "GenerateVideoThumbnailsIngesterPlugin";
	
	// Turbo Mode ingester
	public static final String TURBO_MODE_INGESTER_PLUGIN = "TurboModeIngesterPlugin";
	public static final String TURBO_MODE_PROXY_INGESTER_PLUGIN = "TurboModeProxyPlugin";
	
	// Light version ingester
	public static final String GENERATE_LIGHT_VERSION_INGESTER_PLUGIN = "GenerateLightVersionIngesterPlugin";
	/**
	 * This short name differs from the simple class name in
	 * LIGHT_VERSION_PROXY_INGESTER_PLUGIN_CLASS_NAME, which is LightVersionGenerationProxyPlugin,
	 * so neither value can be derived from the other.
	 */
	public static final String LIGHT_VERSION_PROXY_INGESTER_PLUGIN = "LightVersionIngesterProxyPlugin";
	
	// Log ingester
	public static final String LOG_INGESTER_FILE_PLUGIN = "LogIngesterFileIngesterPlugin";
	public static final String LOG_INGESTER_CONTEXT_PLUGIN = "LogIngesterContextIngesterPlugin";
	
	// Upload ingester
	public static final String UPLOAD_INGESTER_PLUGIN = "UploadIngesterPlugin";
	public static final String UPLOAD_INGESTER_NOTIFICATION_PLUGIN = "UploadIngesterNotificationPlugin";

	// Tiff Splitter ingester
	public static final String TIFF_SPLITTER_INGESTER_PLUGIN = "TiffSplitterIngesterPlugin";
	
	// Dicomizer ingester
	public static final String DICOMIZER_INGESTER_PLUGIN = "DicomizerIngesterPlugin";
	/**
	 * These parameter keys, down to TEMP_DIR, name settings such as a storage directory, an output
	 * quality, a supported format, external executable paths and a temporary directory. Nothing
	 * here ties each key to one particular plugin.
	 */
	public static final String TIFF_SPLITTER_STORAGE_DIRECTORY = "TiffSplitterStorageDir";
	public static final String QUALITY = "Quality";
	public static final String SUPPORTED_FORMAT = "SupportedFormat";
	public static final String ZEISS_SDK_EXE = "ZeissSDKExecutable";
	public static final String ISYNTAX_EXE= "iSyntaxExporterExecutable";
	public static final String TEMP_DIR = "TempDir";

	// Remote Notification constants
	public static final String REMOTE_NOTIFICATION_INGESTER_PLUGIN = "RemoteNotificationIngesterPlugin";
	/**
	 * This key contains a dot, unlike the camel-case keys around it, so it must be written with
	 * the dot wherever it is read.
	 */
	public static final String REMOTE_URL = "Remote.url";

	public static final String USE_NATIVE_J2K_LIBRARIES = "UseNativeJ2kLibraries";

	// Upload Ingester Notification constants
	public static final String UPLOAD_URL = "UploadUrl";

	// Metadata Checking constants
	public static final String METADATA_CHECK_PLUGIN = "MetadataCheckPlugin";
	
	// Metadata Loose File Plugin
	public static final String METADATA_LOOSE_FILE_PLUGIN = "MetadataLooseFilePlugin";
	
	// Clinical Metadata
	public static final String CLINICAL_METADATA_INGESTER_PLUGIN = "ClinicalMetadataIngesterPlugin";
	
	/**
	 * The constructor sits between groups of constants, but its position has no effect. All the
	 * fields are static and are set when the class is initialised, before any instance exists.
	 */
	public IngesterServiceMetaData() {
		setName(INGESTER_SERVICE);
		setClassname("com.quatetix.mscope.emi.service.ingester.IngesterServiceImpl");
	}
	
	public static final String EXECUTE_REMOTELY = "ExecuteRemotely";
	public static final String REQUIRED_FOR_QUEUE_SERVICE = "RequiredForQueueService";
	public static final String EXCLUDE_FROM_CHAIN = "ExcludeFromChain";

	// Upload constants
	public static final String UPLOAD_INGESTER_FILENAME = "filename";
	/**
	 * Unlike most keys here, these values are a bare lower-case word or a dotted lower-case name
	 * (filename, uploaded.media.id), so they must be copied exactly as written.
	 */
	public static final String UPLOAD_INGESTER_NOTIF_MEDIA_DB_ID = "uploaded.media.id";
	public static final String UPLOAD_INGESTER_NOTIF_URL = "NotificationUrl";

}
