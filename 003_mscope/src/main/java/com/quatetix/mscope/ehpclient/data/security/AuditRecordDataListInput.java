/*
 * Holds the search filter for audit records: a date range in both text and Date form, a user's
 * full name, a type id, and an id and name each for an object, case and media item. toFilterParams
 * turns the set filters into a fresh map of string request parameters, leaving out the ones that
 * are not set.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;
import com.quatetix.mscope.ehpclient.data.DataListInput;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AuditRecordDataListInput extends AbstractDataListInput implements DataListInput {
	/**
	 * The text and Date forms of each date bound are stored separately and neither setter updates
	 * the other.
	 */
	private String fromDateText;
	private Date fromDate;
	private String toDateText;
	private Date toDate;
	private String userFullNameText;
	private Integer typeId;
	private Integer objectId;
	private String objectName;
	private Integer caseId;
	private String caseName;
	private Integer mediaId;
	private String mediaName;

	public String getFromDateText() {
		return fromDateText;
	}

	public void setFromDateText(String fromDateText) {
		this.fromDateText = fromDateText;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDateText() {
		return toDateText;
	}

	public void setToDateText(String toDateText) {
		this.toDateText = toDateText;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public String getUserFullNameText() {
		return userFullNameText;
	}

	public void setUserFullNameText(String userFullNameText) {
		this.userFullNameText = userFullNameText;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public Integer getObjectId() {
		return objectId;
	}

	public void setObjectId(Integer objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public Integer getCaseId() {
		return caseId;
	}

	public void setCaseId(Integer caseId) {
		this.caseId = caseId;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public Integer getMediaId() {
		return mediaId;
	}

	public void setMediaId(Integer mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	/**
	 * Only the text forms of the dates go into the map; fromDate and toDate are never written to
	 * it.
	 */
	public Map<String, String> toFilterParams(String urlNamePrefix) {
		// A new HashMap on each call, so callers may change the result and the key order is not
		// fixed.
		Map<String, String> params = new HashMap<String, String>();
		// The date texts are checked only for null, so an empty string is still sent as a
		// parameter.
		if (toDateText != null) {
			params.put("criteria.toDateText", toDateText);
		}
		if (fromDateText != null) {
			params.put("criteria.fromDateText", fromDateText);
		}

		// Text filters are added only when StringUtils.isEmpty reports them as non-empty.
		if (!StringUtils.isEmpty(userFullNameText)) {
			params.put("criteria.userFullNameText", userFullNameText);
		}
		// Id filters must be non-null and positive: a typeId of 7 gives "criteria.typeId" = "7",
		// while 0 or -3 leave the key out.
		if (typeId != null && typeId > 0) {
			params.put("criteria.typeId", typeId.toString());
		}
		if (objectId != null && objectId > 0) {
			params.put("criteria.objectId", objectId.toString());
		}
		if (!StringUtils.isEmpty(objectName)) {
			params.put("criteria.objectName", objectName);
		}
		if (caseId != null && caseId > 0) {
			params.put("criteria.caseId", caseId.toString());
		}
		if (!StringUtils.isEmpty(caseName)) {
			params.put("criteria.caseName", caseName);
		}
		if (mediaId != null && mediaId > 0) {
			params.put("criteria.mediaId", mediaId.toString());
		}
		if (!StringUtils.isEmpty(mediaName)) {
			params.put("criteria.mediaName", mediaName);
		}
		return params;
	}
}
