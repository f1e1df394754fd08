package com.quatetix.mscope.common.media.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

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

    @Test
    public void identifiersOfTheSameMediaAreOneKey() {
        Map<GlobalMediaIdentifier, String> cache = new HashMap<>();
        cache.put(GlobalMediaIdentifierFactory.getGlobalMediaIdentifier("mediaId=5&x=1"), "thumb");
        assertEquals("thumb", cache.get(GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(0, 5, 0)));
        assertFalse(cache.containsKey(GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(0, 6, 0)));

        TreeSet<GlobalMediaIdentifier> sorted = new TreeSet<>();
        sorted.add(GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(0, 5, 0));
        sorted.add(GlobalMediaIdentifierFactory.getGlobalMediaIdentifier("mediaId=5"));
        assertEquals(1, sorted.size());
    }

    @Test
    public void referencesFromDifferentServersToOneMediaAreEqual() throws Exception {
        MediaReference a = new MediaReferenceImpl(new URL("http://127.0.0.1/a/media?mediaId=7"));
        MediaReference b = new MediaReferenceImpl(new URL("http://127.0.0.1:8080/b/media?documentId=0&mediaId=7&t=1"));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(0, a.compareTo(b));
    }
}
