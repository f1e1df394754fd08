package com.quatetix.mscope.emapiclient.remoteplugin.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quatetix.mscope.common.util.SerialNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class RemotePluginDtoTest {

    private static RemotePluginDto dto(SerialNameValuePair... pairs) {
        return new RemotePluginDto("thumbnails", Arrays.asList(pairs));
    }

    @Test
    public void requestsWithTheSameParametersInTheSameOrderAreEqual() {
        SerialNameValuePair file = new SerialNameValuePair("filename", "a.svs");
        SerialNameValuePair id = new SerialNameValuePair("mediaId", "7");
        assertEquals(dto(file, id), dto(new SerialNameValuePair("filename", "a.svs"), new SerialNameValuePair("mediaId", "7")));
        assertNotEquals(dto(file, id), dto(id, file));
        assertNotEquals(dto(file), dto(new SerialNameValuePair("filename", "b.svs")));
    }

    @Test
    public void requestSurvivesSerialization() throws Exception {
        RemotePluginDto dto = dto(new SerialNameValuePair("filename", "a.svs"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(dto);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(dto, in.readObject());
        }
    }
}
