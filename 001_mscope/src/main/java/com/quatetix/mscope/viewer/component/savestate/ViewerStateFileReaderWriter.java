/*
 * Packs a viewer serialization into a protobuf container message and unpacks it again. Writing
 * stores the application and media data with their versions. The thumbnail, title and description
 * are set only when they are non-empty. The metadata reader returns an empty array or empty
 * strings for absent fields, and the full reader rebuilds the serialization along with the title
 * and description. Both readers turn a parse failure into an IllegalArgumentException.
 */
package com.quatetix.mscope.viewer.component.savestate;

import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerialization;
import com.quatetix.mscope.viewer.context.application.impl.ViewerSerializationImpl;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public class ViewerStateFileReaderWriter {

    /**
     * Converts the {@link ViewerSerialization} data to bytes
     */
    public static byte[] writeViewerStateFileContent(ViewerSerialization viewerSerialization, byte[] thumbnail, String title, String description) {
        // The data arrays are copied into ByteStrings, so later changes to the caller's arrays do
        // not affect the message.
        SaveStateProtos.ViewerSerializationContainerMsg.Builder builder = SaveStateProtos.ViewerSerializationContainerMsg.newBuilder()
                .setApplicationDataVersion(viewerSerialization.getApplicationDataVersion())
                .setApplicationData(ByteString.copyFrom(viewerSerialization.getApplicationData()))
                .setMediaDataVersion(viewerSerialization.getMediaDataVersion())
                .setMediaData(ByteString.copyFrom(viewerSerialization.getMediaData()));
        // A null or zero-length thumbnail leaves the field unset, and readViewerStateMetaData then
        // returns an empty array for it.
        if(thumbnail != null && thumbnail.length > 0) {
            builder.setThumbnailData(ByteString.copyFrom(thumbnail));
        }
        // An empty title or description is not written, which keeps the field's has-check false
        // when it is read back.
        if(!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if(!StringUtils.isEmpty(description)) {
            builder.setDescription(description);
        }
        // The result is the bare serialized message, with no length prefix or other framing.
        return builder.build().toByteArray();
    }
    
    /**
     * Reads the thumbnail, title and description from the provided data
     */
    public static Tuple3<byte[], String, String> readViewerStateMetaData(byte[] rawData) {
        try {
            // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which is
            // rethrown below as an unchecked exception.
            SaveStateProtos.ViewerSerializationContainerMsg msg = SaveStateProtos.ViewerSerializationContainerMsg.parseFrom(rawData);
            // Order is thumbnail, title, description. Each field falls back to an empty value when
            // it is not present.
            return new Tuple3<>(
                    msg.hasThumbnailData() ? msg.getThumbnailData().toByteArray() : new byte[0], 
                            msg.hasTitle() ? msg.getTitle() : "", 
                                    msg.hasDescription() ? msg.getDescription() : "");
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Restores a {@link ViewerSerialization} from the provided bytes
     */
    public static Tuple3<String, String, ViewerSerialization> readViewerStateData(byte[] rawData) {
        try {
            SaveStateProtos.ViewerSerializationContainerMsg msg = 
                    SaveStateProtos.ViewerSerializationContainerMsg.parseFrom(rawData);
            
            // Order is title, description, serialization, which differs from the metadata tuple.
            // The getters are used here without presence checks.
            return new Tuple3<>(
                    msg.getTitle(), msg.getDescription(),
                    new ViewerSerializationImpl(msg.getApplicationDataVersion(), 
                            msg.getApplicationData().toByteArray(), msg.getMediaDataVersion(), 
                            msg.getMediaData().toByteArray()));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
