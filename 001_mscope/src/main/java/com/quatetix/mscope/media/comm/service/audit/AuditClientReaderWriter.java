/*
 * Encodes one audit event as a protobuf byte array. The media's global identifier is serialized by
 * the shared identifier writer and combined with the component name and the numeric event code.
 */
package com.quatetix.mscope.media.comm.service.audit;

import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;

/**
 * Audit service reader writer
 */
public class AuditClientReaderWriter {

    public static byte[] writeAuditMsg(GlobalMediaIdentifier globalMediaIdentifier, String component, int auditEvent) {
        return AuditProtos.MediaAuditMsg.newBuilder()
                .setMediaReference(ClientMediaIdentifierReaderWriter.writeGlobalMediaIdentifier(globalMediaIdentifier))
                .setComponent(component)
                .setAuditEvent(auditEvent)
                .build()
                .toByteArray();
    }

}
