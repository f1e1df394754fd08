/*
 * Sends one media event audit through AuditApiImpl over a MediaCommClient to the
 * MediaServerStandIn from MediaServerRule. The test then reads the server's recorded audit
 * messages to check the media reference, component and event it received.
 */
package com.quatetix.mscope.media.comm.client.service.audit;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.service.audit.AuditProtos.MediaAuditMsg;

import java.net.URL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/** The audit client's record arrives at the stand-in media-comm API with its media, component and event. */
public class AuditApiStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule();

    private MediaServerStandIn server;

    @Before
    public void start() throws Exception {
        server = media.getServer();
    }

    @Test
    public void theRecordArrives() throws Exception {
        // The reference carries both a URL for media 4 and a global media identifier; "viewer" is
        // the component and 3 the event.
        new AuditApiImpl(new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm")).recordMediaEventAudit(
                new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=4"),
                        GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(0, 4, 0)), "viewer", 3);
        // Exactly one record must arrive for the one call.
        assertEquals(1, server.getMediaComm().getAuditRecords().size());
        MediaAuditMsg record = server.getMediaComm().getAuditRecords().get(0);
        // The identifier recorded is the query part of the reference URL, not the whole URL.
        assertEquals("mediaId=4", record.getMediaReference().getIdentifier());
        assertEquals("viewer", record.getComponent());
        assertEquals(3, record.getAuditEvent());
    }
}
