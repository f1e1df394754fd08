/*
 * Exercises HttpCollaborationClient against the MediaServerStandIn's collaboration endpoint with
 * two users. Before each test both users are registered through CollaborationApiImpl, and one
 * client is started. A test switches users by setting the client's custom username before each
 * request. The cases cover invite and accept, reading only state newer than a timestamp, taking
 * master and ending a session, and public versus session chat.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;
import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The collaboration client against the stand-in, at the URLs the viewer is given: two users
 * (the client's username is shared by the process, so it is set before each user's requests).
 */
public class HttpCollaborationClientStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule(folder -> ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "a.jpg")));

    private MediaServerStandIn server;
    private HttpCollaborationClient client;
    private GlobalMediaIdentifier asset;

    @Before
    public void start() throws Exception {
        server = media.getServer();
        // Sets the server's collaboration poll time to 300 milliseconds before any client is
        // created.
        server.getCollaboration().setPollMillis(300);
        String url = server.getBaseUrl() + "/ms/collaboration"; // the collaborationUrl ViewerApplication is given
        // The global media identifier for media 1 is the asset every request in these tests is
        // about.
        asset = GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForMedia(0, 1, 0);
        for (String name : new String[] {"alice", "bob"}) {
            // Registration goes through the API endpoint whose path replaces "collaboration" with
            // "mediacomm-api" in the collaboration URL. Each user registers against the same media
            // 1 reference.
            String username = new CollaborationApiImpl(new MediaCommClient(url.replaceFirst("collaboration", "mediacomm-api")), name)
                    .registerCollaborator(new MediaReferenceImpl(new URL(server.getBaseUrl() + "/ms/jdgshttp?mediaId=1"), asset));
            // Registration must return the name the user was created with.
            assertEquals(name, username);
        }
        client = new HttpCollaborationClient(url);
        client.start();
    }

    @After
    public void stop() {
        // Clearing the username keeps the next test from starting as whichever user this one used
        // last.
        client.setCustomUsername(null);
    }

    private void as(String user) {
        client.setCustomUsername(user);
    }

    /**
     * One plugin entry whose data is a single byte, so its value can be checked exactly after the
     * round trip.
     */
    private static List<Tuple2<String, byte[]>> data(String plugin, int value) {
        return Collections.singletonList(new Tuple2<String, byte[]>(plugin, new byte[] {(byte) value}));
    }

    /** Invite from alice, accept in bob: a session with alice as master whose state bob reads. */
    @Test
    public void inviteThenAcceptMakesASessionWhoseStateTheSlaveReads() throws Exception {
        as("alice");
        // The inviting user invites the other to session s1 with the take-master flag set and
        // navigation data of 1.
        client.sendInvite(asset, "s1", "alice", "bob", 0, true, data("navigation", 1));
        as("bob");
        CollaborationSystemState system = client.getOnlineUsers(asset, 0, null, 0, 0);
        // The invited user's system state lists the pending invitation s1 and both registered
        // users online.
        assertEquals(Arrays.asList("s1"), system.getInvitations());
        assertEquals(2, system.getOnlineUsers().size());
        // Accepting passes the timestamp from the state just read.
        client.sendAccept(asset, "s1", "bob", system.getTimestamp());

        // The accepted session reports the inviter as master, take-master as true, the shared
        // asset, two collaborators and the navigation data sent with the invite.
        CollaborationParticipationState state = client.getCollaborationState(asset, "s1", 0, 0);
        assertEquals("alice", state.getMaster());
        assertEquals(Boolean.TRUE, state.isTakeMaster());
        assertEquals(asset, state.getGlobalMediaIdentifier());
        assertEquals(2, state.getCollaborators().size());
        Tuple2<String, byte[]> plugin = state.getPluginData().iterator().next();
        assertEquals("navigation", plugin._1);
        assertArrayEquals(new byte[] {1}, plugin._2);
        // Passing s1 as the session argument makes the system state name that session.
        assertEquals("s1", client.getOnlineUsers(asset, system.getTimestamp(), "s1", 0, 0).getCollaborationId());
    }

    /** getState answers what changed after lastUpdate; with nothing newer the 503 reads as no data. */
    @Test
    public void stateNewerThanLastUpdateElseNoData() throws Exception {
        as("alice");
        client.sendInvite(asset, "s1", "alice", "bob", 0, true, data("navigation", 1));
        as("bob");
        client.sendAccept(asset, "s1", "bob", 0);
        // The timestamp of the state right after accepting becomes the lastUpdate point for the
        // next read.
        long first = client.getCollaborationState(asset, "s1", 0, 0).getTimestamp();

        as("alice");
        // A null master is passed while sending new colour data of 2 at the first timestamp.
        client.sendCollaborationState(asset, "s1", null, first, data("colour", 2));
        as("bob");
        // Only data changed after the first timestamp comes back. The navigation entry from the
        // invite is older, so the one entry left is the colour.
        CollaborationParticipationState state = client.getCollaborationState(asset, "s1", first, 0);
        assertTrue(state.getTimestamp() > first);
        // getPluginData is cast to a List so its entries can be read by index.
        List<Tuple2<String, byte[]>> plugins = (List<Tuple2<String, byte[]>>) state.getPluginData();
        assertEquals(1, plugins.size());
        assertEquals("colour", plugins.get(0)._1);
        // With nothing newer than the latest timestamp, the client returns the shared
        // NO_COLLABORATION_PARTICIPATION_STATE instance itself.
        assertSame(CollaborationParticipationState.NO_COLLABORATION_PARTICIPATION_STATE,
                client.getCollaborationState(asset, "s1", state.getTimestamp(), 0));
    }

    /** In a take-master session the slave takes master; the old master's state is then refused; end makes the session unknown. */
    @Test
    public void takeMasterRefuseTheOldMasterAndEnd() throws Exception {
        as("alice");
        client.sendInvite(asset, "s1", "alice", "bob", 0, true, data("navigation", 1));
        as("bob");
        client.sendAccept(asset, "s1", "bob", 0);
        // In a take-master session the invited user sends state naming itself master, with no
        // plugin data.
        client.sendCollaborationState(asset, "s1", "bob", 0, Collections.<Tuple2<String, byte[]>>emptyList());
        assertEquals("bob", client.getCollaborationState(asset, "s1", 0, 0).getMaster());

        as("alice");
        try {
            // After master moved, a state sent by the former master must be refused with
            // OTHER_ERROR.
            client.sendCollaborationState(asset, "s1", null, 0, data("navigation", 3));
            fail("a slave's state was taken");
        } catch (CollaborationApiException e) {
            assertEquals(CollaborationApiException.Type.OTHER_ERROR, e.getType());
        }
        // The disconnect from the former master ends the session, so reading its state afterwards
        // fails with COLLABORATION_NOT_FOUND.
        client.sendDisconnect(asset, "s1", "alice", 0);
        try {
            client.getCollaborationState(asset, "s1", 0, 0);
            fail("the session outlived its end");
        } catch (CollaborationApiException e) {
            assertEquals(CollaborationApiException.Type.COLLABORATION_NOT_FOUND, e.getType());
        }
    }

    /** Public chat reaches the other user of the asset without a recipient; session chat goes to the session only. */
    @Test
    public void publicAndSessionChat() throws Exception {
        as("alice");
        // A null session id and the "collaboration.chat.all" recipient send the message to every
        // user of the asset.
        client.sendChatMessage(asset, null, "alice", "collaboration.chat.all", "hello", 0);
        as("bob");
        List<ChatMessage> messages = client.getOnlineUsers(asset, 0, null, 0, 0).getChatMessages();
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0).getMessage());
        assertTrue(messages.get(0).isAll());
        // The message's send time in nanoseconds is passed back as the chat cursor, so a second
        // read returns no messages already seen.
        long seen = messages.get(0).getTimeSentNano();
        assertTrue(client.getOnlineUsers(asset, 0, null, seen, 0).getChatMessages().isEmpty());

        as("alice");
        client.sendInvite(asset, "s1", "alice", "bob", 0, true, data("navigation", 1));
        as("bob");
        client.sendAccept(asset, "s1", "bob", 0);
        // A chat sent with session s1 and addressed to "collaboration-session-s1" is read through
        // that session's state, not the asset's system state.
        client.sendChatMessage(asset, "s1", "bob", "collaboration-session-s1", "hi", 0);
        as("alice");
        List<ChatMessage> session = client.getCollaborationState(asset, "s1", 0, 0).getChatMessages();
        assertEquals(1, session.size());
        assertEquals("collaboration-session-s1", session.get(0).getToUser());
    }
}
