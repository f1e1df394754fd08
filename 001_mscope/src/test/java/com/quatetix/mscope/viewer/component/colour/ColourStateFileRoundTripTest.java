/*
 * Checks that colour settings and state-file fields come back intact after a write and a read.
 * ColourModelSerializer turns the model into media bytes. ViewerStateFileReaderWriter wraps those
 * bytes with application data, their version numbers, a separate byte array and two strings. The
 * read side has two entry points: a metadata-only read that returns that separate byte array, and
 * a full read that returns the two strings and the ViewerSerialization. The media bytes from the
 * full read are then deserialized into a fresh model built from the same parameter set.
 */
package com.quatetix.mscope.viewer.component.colour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateFileReaderWriter;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerializationImpl;

import org.junit.Test;

/**
 * A component's state written into an .msv file's content and read back into a fresh model.
 */
public class ColourStateFileRoundTripTest {

    @Test
    public void colourSettingsSurviveTheStateFile() {
        SimpleModelNGImpl<ColourParameter> saved = new SimpleModelNGImpl<>(ColourParameter.COLOUR_PARAMETER_SET);
        // Values can only be set inside the write-access callback. Just four parameters are set
        // here, so every other colour parameter keeps its default.
        saved.giveWriteAccessTo(new ModelNGWriteClient<ColourParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<ColourParameter> modelAccess) {
                modelAccess.setValue(ColourParameter.BRIGHTNESS_PARAMETER, 42);
                modelAccess.setValue(ColourParameter.CONTRAST_PARAMETER, 1.25f);
                modelAccess.setValue(ColourParameter.GAMMA_PARAMETER, 1.8f);
                modelAccess.setValue(ColourParameter.RGB_GREEN_PARAMETER, 0.5f);
            }
        });
        ColourModelSerializer serializer = new ColourModelSerializer();
        byte[] media = serializer.serialize(saved);
        // The serializer's own version goes in as the media data version. It sits beside
        // application data version 3 and bytes {1, 2}, so the application part can be checked
        // separately from the media part.
        byte[] file = ViewerStateFileReaderWriter.writeViewerStateFileContent(
                new ViewerSerializationImpl(3, new byte[] {1, 2}, serializer.getVersion(), media), new byte[] {9}, "Case 7", "left lobe");

        // The metadata read alone must already return the byte array passed as the first extra
        // argument, without going through the serialization.
        Tuple3<byte[], String, String> meta = ViewerStateFileReaderWriter.readViewerStateMetaData(file);
        assertArrayEquals(new byte[] {9}, meta._1);
        // In the full read, _1 and _2 are the two strings in the order they were written, and _3
        // carries both the application and media parts.
        Tuple3<String, String, ViewerSerialization> read = ViewerStateFileReaderWriter.readViewerStateData(file);
        assertEquals("Case 7", read._1);
        assertEquals("left lobe", read._2);
        assertEquals(3, read._3.getApplicationDataVersion());
        assertArrayEquals(new byte[] {1, 2}, read._3.getApplicationData());

        // The restored model starts from the parameter set's defaults, so any value that differs
        // afterwards can only have come from deserializeInto.
        SimpleModelNGImpl<ColourParameter> restored = new SimpleModelNGImpl<>(ColourParameter.COLOUR_PARAMETER_SET);
        serializer.deserializeInto(read._3.getMediaData(), restored);
        assertEquals(Integer.valueOf(42), restored.getValue(ColourParameter.BRIGHTNESS_PARAMETER));
        assertEquals(1.25f, restored.getValue(ColourParameter.CONTRAST_PARAMETER), 1e-6);
        assertEquals(1.8f, restored.getValue(ColourParameter.GAMMA_PARAMETER), 1e-6);
        assertEquals(0.5f, restored.getValue(ColourParameter.RGB_GREEN_PARAMETER), 1e-6);
        // Red was never set in the saved model, so this checks that an untouched parameter comes
        // back as 1.0 rather than being lost or zeroed.
        assertEquals(1.0f, restored.getValue(ColourParameter.RGB_RED_PARAMETER), 1e-6);
    }
}
