/*
 * Posts one audit event to the AUDIT service through a MediaCommClient. The media reference's
 * parameters become the request parameters, and AuditClientReaderWriter builds the protobuf body.
 */
package com.quatetix.mscope.media.comm.client.service.audit;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.service.audit.AuditClientReaderWriter;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuditApiImpl implements AuditApi {
	private final MediaCommClient mediaCommClient;

	public AuditApiImpl(MediaCommClient mediaCommClient) {
		this.mediaCommClient = mediaCommClient;
	}

	@Override
	public String getServiceName() {
		return "AUDIT";
	}

	@Override
	public void recordMediaEventAudit(MediaReference mediaReference,
			String component, int auditEvent) throws AuditApiException {
		try {
			// The LinkedHashMap keeps the media parameters in the order the reference's map yields
			// them.
			Map<String, String> parameters = new LinkedHashMap<String, String>();

			parameters.putAll(mediaReference.getMediaParameters());

			mediaCommClient.postRequest("AUDIT", "AUDIT", parameters,
					"application/x-protobuf",
					AuditClientReaderWriter.writeAuditMsg(
							mediaReference.getGlobalMediaIdentifier(),
							component, auditEvent));

		} catch (Exception e) {
			// Any failure, including a null mediaReference, is wrapped as the cause, so callers
			// only see AuditApiException.
			throw new AuditApiException(e);
		}
	}
}
