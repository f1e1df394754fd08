/*
 * Parses a query string of the form type?parameters into a query type and optional search fields
 * that PacsConnection uses. The part before the first '?' picks the type, and the rest is handed
 * to URLUtil to split into named parameters. Each recognized parameter fills a field plus a flag
 * that records whether it was supplied. fillQueryCriterias reads those flags so it adds only the
 * keys the caller actually sent.
 */
package com.quatetix.mscope.emapiclient.pacs;

import com.quatetix.mscope.common.http.URLUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PacsRequest {

	private static final Logger LOGGER = Logger.getLogger(PacsRequest.class);

	public static final String QUERY_TYPE_LIST_SERIES_FOR_STUDY = "listSeriesForStudy";
	public static final String QUERY_TYPE_LIST_IMAGES_FOR_SERIES = "listImagesForSeries";
	public static final String QUERY_TYPE_FETCH_IMAGE = "FetchImage";

	public static final String QUERY_PATIENT_ID = "PatientID";
	public static final String QUERY_ACCESSION_NUMBER = "AccessionNumber";
	public static final String QUERY_STUDY_IUID = "StudyIUID";
	public static final String QUERY_STUDY_ID = "StudyID";
	public static final String QUERY_SERIES_IUID_LEGACY = "SeriesIUID";
	public static final String QUERY_SERIES_IUID = "SeriesInstanceUID";
	public static final String QUERY_INSTANCE_UID = "InstanceUID";

	public static enum QueryType {
		LIST_SERIES_FOR_STUDY,
		LIST_IMAGES_FOR_SERIES,
		FETCH_IMAGE;
	};

	/**
	 * Null when the type part matches no known name.
	 */
	private final QueryType queryType;

	private String patientID;
	/**
	 * Each Set flag records that the parameter name was present, independent of the value it
	 * carried.
	 */
	private boolean patientIDSet = false;
	private String accessionNumber;
	private boolean accessionNumberSet = false;
	private String studyID;
	private boolean studyIDSet = false;
	private String studyIUID;
	private boolean studyIUIDSet = false;
	private String seriesInstanceUID;
	private boolean seriesInstanceUIDSet = false;
	/**
	 * Has no Set flag, so callers test the value itself.
	 */
	private String instanceUID;

	public PacsRequest(String query) {
		LOGGER.debug("query: " + query);
		// A run of '?' acts as one separator, so fetchImage??a=1 gives the parts fetchImage and
		// a=1. In a?b?c, the text after the second separator is ignored.
		String[] parts = query.split("[?]+");
		// Type names match case-insensitively, so fetchimage selects FETCH_IMAGE.
		if (QUERY_TYPE_LIST_SERIES_FOR_STUDY.equalsIgnoreCase(parts[0])) {
			queryType = QueryType.LIST_SERIES_FOR_STUDY;
		} else if (QUERY_TYPE_LIST_IMAGES_FOR_SERIES.equalsIgnoreCase(parts[0])) {
			queryType = QueryType.LIST_IMAGES_FOR_SERIES;
		} else if (QUERY_TYPE_FETCH_IMAGE.equalsIgnoreCase(parts[0])) {
			queryType = QueryType.FETCH_IMAGE;
		} else {
			queryType = null;
		}

		Map<String, String> parameters = new LinkedHashMap<String, String>();
		// Input with no '?' has no parts[1], so no parameters are read.
		if (parts.length > 1) {
			URLUtil.tokenizeParameters(parameters, parts[1]);
		}

		// Parameter names also match case-insensitively, and unknown names are ignored.
		// SeriesInstanceUID and the legacy SeriesIUID fill the same field, so when both appear,
		// the one visited last in the map's insertion order wins.
		for (String paramName : parameters.keySet()) {
			String paramValue = parameters.get(paramName);
			if (QUERY_PATIENT_ID.equalsIgnoreCase(paramName)) {
				patientID = paramValue;
				patientIDSet = true;
			} else if (QUERY_ACCESSION_NUMBER.equalsIgnoreCase(paramName)) {
				accessionNumber = paramValue;
				accessionNumberSet = true;
			} else if (QUERY_STUDY_ID.equalsIgnoreCase(paramName)) {
				studyID = paramValue;
				studyIDSet = true;
			} else if (QUERY_STUDY_IUID.equalsIgnoreCase(paramName)) {
				studyIUID = paramValue;
				studyIUIDSet = true;
			} else if (QUERY_SERIES_IUID.equalsIgnoreCase(paramName)) {
				seriesInstanceUID = paramValue;
				seriesInstanceUIDSet = true;
			} else if (QUERY_SERIES_IUID_LEGACY.equalsIgnoreCase(paramName)) {
				seriesInstanceUID = paramValue;
				seriesInstanceUIDSet = true;
			} else if (QUERY_INSTANCE_UID.equalsIgnoreCase(paramName)) {
				instanceUID = paramValue;
			} 
		}
	}

	public QueryType getQueryType() {
		return queryType;
	}

	public String getPatientID() {
		return patientID;
	}
	
	public boolean isPatientIDSet() {
		return patientIDSet;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}
	
	public boolean isAccessionNumberSet() {
		return accessionNumberSet;
	}

	public String getStudyID() {
		return studyID;
	}
	
	public boolean isStudyIDSet() {
		return studyIDSet;
	}

	public String getStudyIUID() {
		return studyIUID;
	}

	public boolean isStudyIUIDSet() {
		return studyIUIDSet;
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}
	
	public boolean isSeriesInstanceUIDSet() {
		return seriesInstanceUIDSet;
	}

	public String getInstanceUID() {
		return instanceUID;
	}
	
}
