/*
 * Serializes the viewer state for a media set read from the current folder, with an empty viewport
 * grid and no installations, then writes it into a state file and reads it back to check the
 * title, the media data version and the nested media set serialization string.
 */
package com.quatetix.mscope.viewer.context.application.impl.action;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.ListIterableProviderAdapter;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.component.media.MediaModelImpl;
import com.quatetix.mscope.commonviewer.component.media.MediaSetProvider;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModelImpl;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateFileReaderWriter;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;
import org.junit.Test;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SerializeFullStateToActionExecutionTest {

    /**
     * Local mode: the folder browser's media set is serialized and survives the .msv file round trip.
     */
    @Test
    public void serializesLocalMediaSetThroughStateFile() throws Exception {
        final MediaSetProvider mediaSetProvider = new MediaSetProvider(
                new MediaModelImpl(new SelectionDirectoryModelImpl(), new File(".")));
        // The one-element array lets the anonymous client hand the result out of the callback.
        final ViewerSerialization[] result = new ViewerSerialization[1];

        new SerializeFullStateToActionExecution(
                mediaSetProvider,
                new Provider<ViewportContextGrid>() {
                    @Override
                    public ViewportContextGrid getValue() {
                        return ViewportContextGrid.NO_VIEWPORT_CONTEXT_GRID;
                    }
                },
                new ListIterableProviderAdapter<>(Collections.<ApplicationInstallation>emptyList()))
                .instantiate(new Client<ViewerSerialization>() {
                    @Override
                    public void doWith(ViewerSerialization param) {
                        result[0] = param;
                    }
                }, "test").execute();

        // The action must call the client during execute; null here means the callback never ran.
        assertNotNull(result[0]);
        Tuple3<String, String, ViewerSerialization> read = ViewerStateFileReaderWriter.readViewerStateData(
                ViewerStateFileReaderWriter.writeViewerStateFileContent(result[0], new byte[0], "title", "description"));
        assertEquals("title", read._1);
        // The version the action writes is stored with the media data and must come back as the
        // action's VERSION constant.
        assertEquals(SerializeFullStateToActionExecution.VERSION, read._3.getMediaDataVersion());
        // The media data is a protocol buffer message, and protobuf reads an unset string field as
        // empty, so this holds whether the local set wrote an empty string or nothing.
        assertEquals("", SaveStateProtos.MediaDataMsg.parseFrom(read._3.getMediaData())
                .getMediaSetSerialization().getMediaSetSerialization());
    }
}
