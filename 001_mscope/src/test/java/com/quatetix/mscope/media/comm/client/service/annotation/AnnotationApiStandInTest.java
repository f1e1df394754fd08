/*
 * Drives AnnotationApiImpl over a MediaCommClient against the MediaServerStandIn provided by
 * MediaServerRule, with one pyramid TIFF written into the server's folder. The test reads the
 * allowed actions for media 1 and saves two arrow annotations. It then lists them by title,
 * reverses their order by id and deletes one, checking the listing after each step. It also checks
 * that another media id lists none.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.viewer.component.annotations.AnnotationValidator;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The annotation client against the stand-in media-comm API: the allowed actions it reads, and
 * annotations saved, listed, reordered and deleted.
 */
public class AnnotationApiStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> TestSlides.writePyramidTiff(new File(folder, "slide.tif"), 512, 512, 2, 256));

    private MediaServerStandIn server;
    private AnnotationApiImpl api;

    @Before
    public void start() throws Exception {
        server = media.getServer();
        // The api validates annotations through AnnotationValidator and reaches the server's
        // media-comm endpoint under the rule's base URL.
        api = new AnnotationApiImpl(new AnnotationValidator(), new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm"));
    }

    private MediaReferenceImpl media(int id) throws Exception {
        // Only the mediaId query parameter differs between the references the tests build.
        return new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + id));
    }

    private static Annotation arrow(String title) {
        // Every annotation saved here has the same arrow shape and differs only in its title.
        Annotation annotation = new Annotation();
        annotation.setTitle(title);
        FixArrowShape shape = new FixArrowShape();
        shape.setTargetLocation(new RelativeLocation(0.25, 0.75));
        shape.setDirection(1.25);
        shape.setLength(40);
        annotation.setShape(shape);
        return annotation;
    }

    private List<String> titles(int mediaId) throws Exception {
        List<String> titles = new ArrayList<String>();
        // Titles keep the order in which the api lists the annotations, so the assertions below
        // check ordering as well as content.
        for (Annotation annotation : api.list(media(mediaId))) {
            titles.add(annotation.getTitle());
        }
        return titles;
    }

    @Test
    public void annotationsAreSavedListedReorderedAndDeleted() throws Exception {
        // Every value of AllowedAction is expected to be allowed for media 1.
        assertEquals(EnumSet.allOf(AnnotationConstants.AllowedAction.class), api.getAllowedActions(media(1)));
        // An empty integer list is passed as the third argument of save.
        Annotation first = api.save(media(1), arrow("first"), Collections.<Integer>emptyList());
        Annotation second = api.save(media(1), arrow("second"), Collections.<Integer>emptyList());
        // The saved annotations come back with server-assigned ids: the first is positive, and the
        // second differs from the first.
        assertTrue(first.getId() > 0 && second.getId() != first.getId());
        assertEquals(Arrays.asList("first", "second"), titles(1));

        // The new order is given as annotation ids, second before first.
        api.order(media(1), Arrays.asList(second.getId(), first.getId()));
        assertEquals(Arrays.asList("second", "first"), titles(1));

        api.delete(media(1), second);
        assertEquals(Arrays.asList("first"), titles(1));
        // Media 3 lists nothing, so the annotations saved on media 1 are kept for that media only.
        assertEquals(Collections.emptyList(), titles(3));
    }
}
