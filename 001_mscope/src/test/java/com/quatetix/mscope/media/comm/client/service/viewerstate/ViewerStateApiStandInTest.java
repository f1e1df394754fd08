package com.quatetix.mscope.media.comm.client.service.viewerstate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatetix.mscope.media.comm.client.MediaCommClient;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import stubs.media.MediaServerRule;
import stubs.media.MediaServerStandIn;

/**
 * The viewer-state client against the stand-in media-comm API: a new state gets an id, is updated
 * under it, read back and deleted.
 */
public class ViewerStateApiStandInTest {

    @Rule
    public final MediaServerRule media = new MediaServerRule();

    private MediaServerStandIn server;

    @Before
    public void start() throws Exception {
        server = media.getServer();
    }

    @Test
    public void aStateIsCreatedUpdatedReadAndDeleted() throws Exception {
        ViewerStateApiMediaCommImpl api = new ViewerStateApiMediaCommImpl(new MediaCommClient(server.getBaseUrl() + "/ms/mediacomm"));
        // Saving with id 0 returns a state that carries a positive id given by the server. Later
        // calls must use that returned id, not the 0 that was sent.
        var created = api.saveViewerState(new ViewerStateImpl(0, "state", "first", new byte[0], 1, new byte[] {1, 2}, 1, new byte[] {3}));
        assertTrue(created.getId() > 0);

        // Saving again with the returned id replaces the stored state. The read below sees the
        // second description and application data, not the first.
        api.saveViewerState(new ViewerStateImpl(created.getId(), "state", "second", new byte[0], 1, new byte[] {4}, 1, new byte[] {5}));
        var read = api.getViewerState(created.getId());
        assertEquals("second", read.getDescription());
        assertArrayEquals(new byte[] {4}, read.getApplicationData());

        // After deletion, reading the id must throw ViewerStateApiException; reaching the empty
        // catch is the passing path.
        api.deleteViewerState(created.getId());
        try {
            api.getViewerState(created.getId());
            fail("read a deleted state");
        } catch (ViewerStateApiException expected) {
        }
    }
}
