/*
 * Describes the repository service and the keys of its settings: storage directories, proxy and
 * protocol switches, a document pattern, and limits for open images and the tile cache. Unlike the
 * other service metadata classes here, the constructor sets only the name and no implementation
 * class. Several integer constants sit next to the keys they supply fallback values for.
 */
package com.quatetix.mscope.common.configuration.framework.service.impl;

import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

public class RepositoryServiceMetaData extends ServiceMetaData {

	public static final String REPOSITORY_SERVICE = "RepositoryService";
	
	/* Organized media */
	public static final String ORGANIZED_MEDIA_ENABLED = "OrganizedMediaEnabled";
	public static final String ORGANIZED_MEDIA_DIR = "OrganizedMediaDir";
	
	/* DropBox */
	public static final String DROP_BOX_ENABLED = "DropBoxEnabled";
	public static final String DROP_BOX_DIR = "DropBoxDir";
	
	/* DICOM Proxy protocol support */
	public static final String DICOM_PROXY_PROTOCOL_ENABLED = "DicomProxyProtocolEnabled";
	public static final String DICOM_PROXY_ATTRIBUTES = "DicomProxyAttributes";
	
	/* DICOM */
	public static final String DICOM_DIR = "DicomDir";
	
	/* Pathology proxy protocol support */
	public static final String MSC_PROXY_PROTOCOL_ENABLED = "MscProxyProtocolEnabled";
	public static final String MEDIA_SERVICE_URL = "MediaServiceUrl";
	
	/* Local protocol support */
	public static final String LOCAL_PROTOCOL_ENABLED = "LocalProtocolEnabled";
	
	/* PACS protocol support */
	public static final String PACS_URL = "PacsUrl";
	
	/* Document patterns */
	public static final String DOCUMENT_PATTERN = "DocumentPattern";

	/**
	 * These keys are in lower camel case, unlike the upper camel case keys above, so their
	 * spelling has to match exactly.
	 */
	public static final String INTERMEDIATE_LAYERS_ENABLED = "intermediateLayersEnabled";
	public static final String USE_GENERATED_TILES_FOR_JPEG2K = "useGeneratedTilesForJPEG2K";
	public static final int OPEN_IMAGES_LIMIT_DEFAULT = 10;
	public static final String OPEN_IMAGES_LIMIT = "openImagesLimit";
	public static final String TILE_CACHE_ENABLED = "tileCacheEnabled";
	public static final String TILE_CACHE_TTL_SECONDS = "tileCacheTtlSeconds";
	/**
	 * 15 * 60 is 900 seconds, so a tile cache entry lives fifteen minutes by default. The
	 * neighbouring defaults are 1000 entries, 100 megabytes and 10 open images.
	 */
	public static final int TILE_CACHE_TTL_SECONDS_DEFAULT = 15 * 60;
	public static final String TILE_CACHE_MAX_ENTRIES = "tileCacheMaxEntries";
	public static final int TILE_CACHE_MAX_ENTRIES_DEFAULT = 1000;
	public static final String TILE_CACHE_MAX_MEGABYTES = "tileCacheMaxMegabytes";
	public static final int TILE_CACHE_MAX_MEGABYTES_DEFAULT = 100;

	public RepositoryServiceMetaData() {
		setName(REPOSITORY_SERVICE);
	}
	
}
