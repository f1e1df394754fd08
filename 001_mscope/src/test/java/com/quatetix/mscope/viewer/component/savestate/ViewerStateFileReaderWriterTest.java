/*
 * Checks that the state file writer and its two readers give back what was written: the metadata
 * reader returns thumbnail bytes, title and description, and the data reader returns title,
 * description and the serialization. It also covers null inputs and a malformed file.
 */
package com.quatetix.mscope.viewer.component.savestate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerializationImpl;
import org.junit.Test;

public class ViewerStateFileReaderWriterTest {

    private static final ViewerSerialization STATE =
            new ViewerSerializationImpl(1, new byte[] {1, 2}, 2, new byte[] {3});

    @Test
    public void stateFileContentComesBackUnchanged() {
        byte[] file = ViewerStateFileReaderWriter.writeViewerStateFileContent(STATE, new byte[] {9}, "t", "d");

        Tuple3<byte[], String, String> meta = ViewerStateFileReaderWriter.readViewerStateMetaData(file);
        assertArrayEquals(new byte[] {9}, meta._1);
        assertEquals("t", meta._2);
        assertEquals("d", meta._3);

        Tuple3<String, String, ViewerSerialization> data = ViewerStateFileReaderWriter.readViewerStateData(file);
        assertEquals("t", data._1);
        assertEquals("d", data._2);
        // The read object is decoded from the bytes, so this passes only if ViewerSerialization
        // equality compares contents.
        assertEquals(STATE, data._3);
    }

    @Test
    public void missingThumbnailAndTextReadAsEmpty() {
        // A null thumbnail and a null description are written; the readers must return an empty
        // array and an empty string for them.
        byte[] file = ViewerStateFileReaderWriter.writeViewerStateFileContent(STATE, null, "", null);

        Tuple3<byte[], String, String> meta = ViewerStateFileReaderWriter.readViewerStateMetaData(file);
        assertArrayEquals(new byte[0], meta._1);
        assertEquals("", meta._2);
        assertEquals("", meta._3);
        assertEquals(STATE, ViewerStateFileReaderWriter.readViewerStateData(file)._3);
    }

    @Test(expected = IllegalArgumentException.class)
    public void corruptFileIsRejected() {
        // One byte is not a readable state file, and the metadata reader must fail with
        // IllegalArgumentException.
        ViewerStateFileReaderWriter.readViewerStateMetaData(new byte[] {(byte) 0xff});
    }
}
