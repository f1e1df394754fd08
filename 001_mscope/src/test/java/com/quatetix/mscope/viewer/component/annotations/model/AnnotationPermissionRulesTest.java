package com.quatetix.mscope.viewer.component.annotations.model;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.execution.executor.SimpleSynchroneousExecutor;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiImpl;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants.AllowedAction;
import com.quatetix.mscope.viewer.component.annotations.AnnotationValidator;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * What the viewer allows on a media's annotations, as the annotation model manager reads it from
 * the stand-in: REORDER grants everything and makes the list writable, READ only reads, and no
 * answer allows nothing, not even reading the list.
 */
public class AnnotationPermissionRulesTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule();

    private MediaServerStandIn server;
    /**
     * Media references for which the description manager was checked out; the tests count each
     * entry as one read of an annotation list.
     */
    private final List<MediaReference> listsRead = new ArrayList<MediaReference>();

    @Before
    public void start() throws Exception {
        server = media.getServer();
        // Only media 2 is made read-only, so media 1 keeps the full grant the first test expects.
        server.getMediaComm().setReadOnly("2");
    }

    /** The state model of the media's annotation list; a list read is recorded in listsRead. */
    private AnnotationListModel annotations(int mediaId) throws Exception {
        MediaReference reference = new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=" + mediaId));
        // The media URL already has the mediaId query parameter, so &size=applet is appended with
        // an ampersand.
        MediaImpl media = new MediaImpl(reference, new URL(reference.getMediaURL() + "&size=applet"), "slide", "", false);
        // The dynamic proxy answers getMedia with the media built above and null for every other
        // method of the set.
        ViewerMediaSet mediaSet = (ViewerMediaSet) Proxy.newProxyInstance(ViewerMediaSet.class.getClassLoader(),
                new Class<?>[] {ViewerMediaSet.class}, (p, m, args) -> m.getName().equals("getMedia") ? media : null);
        // The manager hands out a fixed provider holding a null description; the override only
        // records each checkOut before delegating.
        SimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>> descriptions =
                new SimpleManager.NoSimpleManager<MediaReference, ObservableProvider<DisplayedSlideDescription>>(
                        new SettableObservableProviderImpl<DisplayedSlideDescription>(null)) {
                    @Override
                    public ObservableProvider<DisplayedSlideDescription> checkOut(MediaReference mediaReference) {
                        listsRead.add(mediaReference);
                        return super.checkOut(mediaReference);
                    }
                };
        return new AnnotationModelManagerImpl(new AnnotationApiImpl(new AnnotationValidator(),
                new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm")), () -> mediaSet, descriptions,
                new SimpleSynchroneousExecutor()).checkOut(reference);
    }

    private static List<AllowedAction> allowed(AnnotationListModel annotations) {
        List<AllowedAction> allowed = new ArrayList<AllowedAction>();
        // The allowed actions come as an iterable and are copied into a list so they can be sorted
        // and compared.
        annotations.getStateModel().getValue(AnnotationStateParameter.ALLOWED_ACTIONS_PARAMETER).forEach(allowed::add);
        // sort(null) uses natural order, which for an enum is declaration order, the same order
        // EnumSet.allOf iterates in, so the full-grant comparison does not depend on the order the
        // server sent.
        allowed.sort(null);
        return allowed;
    }

    private static boolean writable(AnnotationListModel annotations) {
        // The Boolean state value is unboxed here, so a null value would throw
        // NullPointerException.
        return annotations.getStateModel().getValue(AnnotationStateParameter.ANNOTATIONS_WRITABLE_PARAMETER);
    }

    @Test
    public void reorderGrantsAllAndReadOnlyReads() throws Exception {
        AnnotationListModel all = annotations(1);
        // Every AllowedAction in declaration order, with the list marked writable.
        assertEquals(new ArrayList<AllowedAction>(EnumSet.allOf(AllowedAction.class)), allowed(all));
        assertEquals(true, writable(all));

        AnnotationListModel readOnly = annotations(2);
        assertEquals(Arrays.asList(AllowedAction.READ_ALLOWED), allowed(readOnly));
        assertEquals(false, writable(readOnly));
        // Each of the two loads read its list once, giving 2 recorded checkouts.
        assertEquals(2, listsRead.size());
    }

    @Test
    public void noAnswerAllowsNothing() throws Exception {
        // With the server stopped every request fails, so the manager never gets a permission
        // answer.
        server.stop();
        AnnotationListModel none = annotations(1);
        assertEquals(new ArrayList<AllowedAction>(), allowed(none));
        assertEquals(false, writable(none));
        // With nothing allowed the list is never read, so the description manager is not checked
        // out at all.
        assertEquals(0, listsRead.size());
    }
}
