package com.quatetix.mscope.common.media.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

public class GlobalMediaIdentifierTest {

    @Test
    public void parsedIdentifierKeepsOnlyTheIdsAndReadsBack() {
        GlobalMediaIdentifier id = GlobalMediaIdentifierFactory.getGlobalMediaIdentifier(
                "?slideFileName=office.svs&mediaId=456&documentId=123");
        assertEquals("documentId=123&mediaId=456", id.toExternalForm());
        assertEquals(456, GlobalMediaIdentifierFactory.getMediaId(id));
        // What a reader gets back from the sent external form is the same identifier.
        assertEquals(id, GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForDeserializedMessage(id.toExternalForm()));
        // An empty external form is what readers map back to "no media".
        assertEquals("", GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER.toExternalForm());
    }

    /** An encoded value of a media URL is encoded once in the rebuilt URL, not twice. */
    @Test
    public void encodedValueOfAMediaUrlIsKept() throws Exception {
        MediaReferenceImpl reference = new MediaReferenceImpl(new URL("http://127.0.0.1:8196/ms/jdgshttp?mediaId=1&title=kidney%20A"));
        assertTrue(reference.getMediaURL().toString(), reference.getMediaURL().getQuery().contains("title=kidney+A"));
        assertEquals("kidney A", reference.getMediaParameters().get("title"));
    }
}
