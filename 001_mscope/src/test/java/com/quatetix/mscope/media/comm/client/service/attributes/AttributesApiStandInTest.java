/*
 * Drives AttributesApiImpl over a MediaCommClient against the MediaServerStandIn from
 * MediaServerRule, with two pyramid TIFFs written into the server's folder. The test reads the
 * permissions for media 1 and lists its attributes into a map that marks updatable ones. It then
 * updates one attribute and checks that the new value is kept for media 1 and not applied to media
 * 2.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.media.comm.client.MediaCommClient;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The attributes client against the stand-in media-comm API: the permissions it reads, the
 * slide's attributes with their updatable flags and an update that is kept.
 */
public class AttributesApiStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> {
        TestSlides.writePyramidTiff(new File(folder, "a.tif"), 512, 512, 2, 256);
        TestSlides.writePyramidTiff(new File(folder, "b.tif"), 512, 512, 2, 256);
    });

    private MediaServerStandIn server;
    private AttributesApiImpl api;

    @Before
    public void start() throws Exception {
        server = media.getServer();
        api = new AttributesApiImpl(new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm"));
    }

    private MediaReferenceImpl media(int id) throws Exception {
        return new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + id));
    }

    private Map<String, String> updatable(int mediaId) throws Exception {
        // Each attribute's name gets a "*" suffix when its updatable flag is true, so "Comment*"
        // only matches an updatable Comment. Values are stored through String.valueOf, so a null
        // value reads as "null". A LinkedHashMap keeps the api's listing order.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Tuple2<NameValuePair, Boolean> attribute : api.listAttributes(media(mediaId))) {
            result.put(attribute._1.getName() + (attribute._2 ? "*" : ""), String.valueOf(attribute._1.getValue()));
        }
        return result;
    }

    private static <T> List<T> list(Iterable<T> items) {
        List<T> list = new ArrayList<T>();
        // Copies any Iterable into a list, so the permission order can be compared with
        // Arrays.asList.
        items.forEach(list::add);
        return list;
    }

    @Test
    public void anUpdatableAttributeIsUpdatedAndKept() throws Exception {
        // READ must come before UPDATE.
        assertEquals(Arrays.asList(AttributesConstants.Permission.READ, AttributesConstants.Permission.UPDATE),
                list(api.getPermissions(media(1))));
        // Media 1 is expected to be a.tif.
        assertEquals("a.tif", updatable(1).get("mScope Filename"));
        // Comment starts as an empty string and must be flagged updatable.
        assertEquals("", updatable(1).get("Comment*"));

        // The update names the attribute without the "*" marker used only in the map keys.
        api.updateAttribute(new ImmutableNameValuePair("Comment", "checked"), media(1));
        assertEquals("checked", updatable(1).get("Comment*"));
        // Media 2 still has an empty Comment, so the update applied to media 1 only.
        assertEquals("", updatable(2).get("Comment*"));
    }
}
