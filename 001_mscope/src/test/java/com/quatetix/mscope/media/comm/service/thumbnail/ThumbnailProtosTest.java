package com.quatetix.mscope.media.comm.service.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatetix.mscope.media.comm.service.GeneralProtos;
import org.junit.Test;

public class ThumbnailProtosTest {

    @Test
    public void checkedInDescriptorLoadsWithTheGeneratedGeneralProtosAsItsDependency() {
        assertEquals(1, ThumbnailProtos.getDescriptor().getDependencies().size());
        assertSame(GeneralProtos.getDescriptor(), ThumbnailProtos.getDescriptor().getDependencies().get(0));
        // protobuf accepts a dependency of another name without complaint, so compare the names
        assertEquals(ThumbnailProtos.getDescriptor().toProto().getDependency(0), GeneralProtos.getDescriptor().getName());
        assertEquals(ThumbnailProtos.getDescriptor().getPackage(), GeneralProtos.getDescriptor().getPackage());
    }

    @Test
    public void stateSurvivesTheWireAndUnsetFieldsReadAsTheirDefaults() throws Exception {
        byte[] data = ThumbnailProtos.ThumbnailStateMessage.newBuilder()
                .setVisible(false).setScaling(0.25).build().toByteArray();
        ThumbnailProtos.ThumbnailStateMessage back = ThumbnailProtos.ThumbnailStateMessage.parseFrom(data);
        assertEquals(false, back.getVisible());
        assertEquals(0.25, back.getScaling(), 0);

        ThumbnailProtos.ThumbnailStateMessage empty = ThumbnailProtos.ThumbnailStateMessage.parseFrom(new byte[0]);
        assertEquals(true, empty.getVisible());
        assertEquals(1.0, empty.getScaling(), 0);
    }
}
