package com.quatetix.mscope.viewer.component.collaboration.controller;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.SettableObservableProviderImpl;
import com.quatetix.mscope.commonviewer.common.sedes.SeDesContextClient;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.HttpCollaborationClient;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

public class CollaborationControllerStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "a.jpg")));

    /** User polls that keep reporting the collaboration the user started leave one state poll running, not one more each. */
    @Test
    public void aStartedCollaborationIsPolledByOneStateThread() throws Exception {
        // Snapshot of the threads alive before the test, so threads left by other tests are not
        // counted.
        Set<Thread> earlier = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        MediaServerStandIn server = media.getServer();
        // A 300 ms poll period means each one-second wait spans several polls.
        server.getCollaboration().setPollMillis(300);
        String url = server.getBaseUrl() + "/ms/collaboration";
        MediaReference reference = new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=1"),
                GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(0, 1, 0));
        // The mediacomm client is built by swapping the path segment: .../ms/collaboration becomes
        // .../ms/mediacomm-api.
        MediaCommClient mediaComm = new MediaCommClient(url.replaceFirst("collaboration", "mediacomm-api"));
        // Bob is registered as a collaborator on the slide before alice invites him.
        new CollaborationApiImpl(mediaComm, "bob").registerCollaborator(reference);

        HttpCollaborationClient client = new HttpCollaborationClient(url);
        client.setCustomUsername("alice");
        client.start();
        CollaborationModel model = new CollaborationModel();
        model.setSlideReference(reference);
        CollaborationController controller = new CollaborationController(model, new CollaborationApiImpl(mediaComm, "alice"), client,
                new NoClientData(), new SettableObservableProviderImpl<Media>(new MediaImpl(reference, new URL(server.getBaseUrl()), "a", "", false)), null);
        try {
            // registerUser, initController and sendInvite run in this order, so the controller is
            // set up before the invite to s1.
            controller.registerUser(reference);
            controller.initController();
            controller.sendInvite("s1", new CollaborationUser("bob", null, false, false), true);
            Thread.sleep(1000);
            // each public message wakes the user poll, which reports s1 again
            for (String message : new String[] {"hello", "again"}) {
                controller.sendChatMessage("collaboration.chat.all", message);
                Thread.sleep(1000);
            }
            // Exactly one state thread must be alive after the two extra reports of s1, not one
            // more for each.
            assertEquals(1, stateThreadsSince(earlier));
        } finally {
            // destroy runs whatever the outcome, so the controller is shut down even when the
            // assertion fails.
            controller.destroy();
            // The client's username goes back to null, so the name set for alice does not stay on
            // the client.
            client.setCustomUsername(null);
        }
    }

    private static int stateThreadsSince(Set<Thread> earlier) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread counts only when it is alive, is not in the snapshot and carries exactly
            // the state-poll name.
            if (thread.isAlive() && !earlier.contains(thread) && "Collaboration GET State".equals(thread.getName())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Empty client-data context: both data listings and the client iterator are empty and
     * observers are ignored, so it never reports a change.
     */
    private static class NoClientData implements CollaborationSeDesContext {
        public Iterable<Tuple2<String, byte[]>> getAllClientData() {
            return Collections.emptyList();
        }

        public Iterable<Tuple2<String, byte[]>> getUpdatedClientData() {
            return Collections.emptyList();
        }

        public Iterator<SeDesContextClient> iterator() {
            return Collections.<SeDesContextClient>emptyList().iterator();
        }

        public void addObserver(NoParameterObserver<CollaborationSeDesContext> observer) {
        }

        public void removeObserver(NoParameterObserver<CollaborationSeDesContext> observer) {
        }
    }
}
