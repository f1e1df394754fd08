/*
 * Pairs the filter criteria of an audit query with the audit records found for it, on top of the
 * shared list behaviour inherited from AbstractDataList.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class AuditRecordDataList extends AbstractDataList {
	private AuditRecordDataListInput criteria;
	/**
	 * Starts as an empty list, so getAudits never returns null unless setAudits is passed null.
	 */
	private List<AuditRecordData> audits = new ArrayList<AuditRecordData>();

	public AuditRecordDataListInput getCriteria() {
		return criteria;
	}

	public void setCriteria(AuditRecordDataListInput criteria) {
		this.criteria = criteria;
	}

	public List<AuditRecordData> getAudits() {
		return audits;
	}

	public void setAudits(List<AuditRecordData> audits) {
		this.audits = audits;
	}
}
