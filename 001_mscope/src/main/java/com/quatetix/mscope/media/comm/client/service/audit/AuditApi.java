/*
 * Declares the media event audit call as a MediaCommApi service. NO_AUDIT_API records nothing but
 * still reports "AUDIT" as its service name.
 */
package com.quatetix.mscope.media.comm.client.service.audit;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommApi;

public interface AuditApi extends MediaCommApi {
	
	public static final AuditApi NO_AUDIT_API = new AuditApi() {
		@Override
		public void recordMediaEventAudit(MediaReference mediaReference, String component, int auditEvent)
				throws AuditApiException {
		}
		
		@Override
		public String getServiceName() {
		    return "AUDIT";
		}
	};
	
	public void recordMediaEventAudit(MediaReference mediaReference, String component, int auditEvent)
	throws AuditApiException;

}
