/*
 * Tests the viewer-state protobuf codec. A fully filled ViewerStateImpl written and read back
 * keeps every field. A server-shaped message that carries dates but no text decodes with those
 * dates and empty defaults.
 */
package com.quatetix.mscope.media.comm.service.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateImpl;
import org.junit.Test;

public class ViewerStateClientReaderWriterTest {

    @Test
    public void viewerStateComesBackUnchanged() throws Exception {
        // Every field has a distinct non-default value, and the two versions differ (3 and 8), so
        // swapped version or data fields would be caught.
        ViewerState state = new ViewerStateImpl(7, "title", "description", new byte[] {1, 2},
                3, new byte[] {4, 5, 6}, 8, new byte[] {9});

        ViewerState back = ViewerStateClientReaderWriter.readViewerState(
                ViewerStateClientReaderWriter.writeViewerState(state));

        assertEquals(7, back.getId());
        assertEquals("title", back.getTitle());
        assertEquals("description", back.getDescription());
        assertArrayEquals(new byte[] {1, 2}, back.getThumbnail());
        assertEquals(3, back.getApplicationDataVersion());
        assertArrayEquals(new byte[] {4, 5, 6}, back.getApplicationData());
        assertEquals(8, back.getMediaDataVersion());
        assertArrayEquals(new byte[] {9}, back.getMediaData());
    }

    @Test
    public void serverDatesAreReadAndUnsetTextReadsAsEmpty() throws Exception {
        // Built the way the server replies: an id container holding creation and modification
        // dates around a serialization that carries only media data.
        byte[] fromServer = SaveStateProtos.ViewerSerializationIdContainerMsg.newBuilder()
                .setId(2).setCreationDate(1000L).setModificationDate(2000L)
                .setViewerSerialization(SaveStateProtos.ViewerSerializationContainerMsg.newBuilder()
                        .setMediaData(ByteString.copyFrom(new byte[] {1})))
                .build().toByteArray();

        ViewerState state = ViewerStateClientReaderWriter.readViewerState(fromServer);

        assertEquals(1000L, state.getCreationDate());
        assertEquals(2000L, state.getModificationDate());
        // Unset title and description read as empty strings rather than null, and an unset
        // thumbnail reads as an empty array.
        assertEquals("", state.getTitle());
        assertEquals("", state.getDescription());
        assertArrayEquals(new byte[0], state.getThumbnail());
    }
}
