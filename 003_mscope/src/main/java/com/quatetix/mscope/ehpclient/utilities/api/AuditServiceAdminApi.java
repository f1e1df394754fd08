package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.security.AuditRecordData;
import com.quatetix.mscope.ehpclient.data.security.AuditRecordDataList;
import com.quatetix.mscope.ehpclient.data.security.AuditRecordDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * This API has methods for getting audit records.
 * 
 */
public interface AuditServiceAdminApi {

	/**
	 * List a page of data for audit records
	 * @param listInput the data listing input
	 * @return a page of data for audit records
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public AuditRecordDataList listAuditRecords(AuditRecordDataListInput listInput)
		throws InvalidDataInputException, UnauthorizedAccessException;
	
	/**
	 * List data for audit records for export
	 * @param exportInput the data listing input
	 * @return a page of data for audit records
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException
	 */
	public AuditRecordDataList exportAuditRecords(AuditRecordDataListInput exportInput)
		throws InvalidDataInputException, UnauthorizedAccessException;
	
	/**
	 * Get an auditrecord with an id.
	 * @param recordId the id of the record
	 * @return the AuditRecordData
	 * @throws InvalidDataInputException
	 * @throws UnauthorizedAccessException
	 */
	public AuditRecordData getAuditRecord(Integer recordId)
		throws InvalidDataInputException, UnauthorizedAccessException;

}
