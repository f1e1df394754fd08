/*
 * Decodes a protobuf media set into client MediaSet objects. readMediaSet first builds a map from
 * resource id to typed attribute identifier. That map then resolves the default grouping and
 * sorting attributes, each media's attribute values and the sort/filter list, so identifiers are
 * read before any media. Media are read recursively, so stacked media nest under their parent. A
 * message with neither media nor identifiers yields the shared NO_MEDIA_SET.
 */
package com.quatetix.mscope.media.comm.service.mediaset;

import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.mediaset.AttributeDataType;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.common.mediaset.MediaSetImpl;
import com.quatetix.mscope.common.mediaset.attribute.BooleanAttributeIdentifier;
import com.quatetix.mscope.common.mediaset.attribute.NumberAttributeIdentifier;
import com.quatetix.mscope.common.mediaset.attribute.StringAttributeIdentifier;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Media set client read/write helpers
 */
public class MediaSetClientReaderWriter {

    public static MediaSet readMediaSet(byte[] rawData) throws IOException {
        try {
            final MediaSetProtos.MediaSetMsg mediaSetMsg = MediaSetProtos.MediaSetMsg.parseFrom(rawData);

            // Both counts must be zero; a set with identifiers but no media still builds a new,
            // empty MediaSetImpl.
            if (mediaSetMsg.getMediasCount() == 0 && mediaSetMsg.getAttributeIdentifiersCount() == 0)
                return MediaSet.NO_MEDIA_SET;

            // If two identifiers share a resource id, the later one replaces the earlier in this
            // map.
            Map<String, AttributeIdentifier> identifiers = new HashMap<>();

            for (MediaSetProtos.MediaAttributeIdentifierMsg identifierMsg : mediaSetMsg.getAttributeIdentifiersList()) {
                identifiers.put(identifierMsg.getResourceId(), createAttributeIdentifier(identifierMsg));
            }

            // HashMap.get returns null for an id not in the map, so the default grouping or
            // sorting attribute can be null.
            MediaSetImpl mediaSet = new MediaSetImpl(
                    identifiers.get(mediaSetMsg.getDefaultGroupingAttribute()),
                    identifiers.get(mediaSetMsg.getDefaultSortingAttribute()));
            mediaSet.setSerialization(mediaSetMsg.getSerialization());


            for (MediaSetProtos.MediaMsg mediaMsg : mediaSetMsg.getMediasList()) {
                // readMedia's MalformedURLException is an IOException outside this catch, so it
                // reaches the caller unwrapped. An IllegalArgumentException from
                // createAttributeIdentifier escapes the same way, and the whole read is abandoned.
                mediaSet.addMedia(readMedia(mediaMsg, identifiers));
            }

            for (String ai : mediaSetMsg.getSortFilterAttributesList()) {
                // Sort/filter ids with no matching identifier are skipped rather than added as
                // null.
                if (identifiers.containsKey(ai))
                    mediaSet.addSortFilterAttribute(identifiers.get(ai));
            }

            return mediaSet;

        } catch (InvalidProtocolBufferException e) {
            // The parse exception's text is copied into the message.
            throw new IOException("Error reading media set: " + e);
        }
    }

    /**
     * @param mediaMsg    The media message
     * @param identifiers A map of the identifiers used in this media set
     *
     * @return A media object
     *
     * @throws MalformedURLException
     *
     * @see com.quatetix.mscope.common.mediaset.AttributeIdentifier
     */
    private static Media readMedia(MediaSetProtos.MediaMsg mediaMsg, Map<String, AttributeIdentifier> identifiers) throws MalformedURLException {
        // A thumbnail URL that java.net.URL cannot parse aborts the whole media set read.
        MediaImpl media = new MediaImpl(
                ClientMediaIdentifierReaderWriter.readMediaReference(mediaMsg.getMediaReference()),
                new URL(mediaMsg.getThumbnailUrl()),
                mediaMsg.getTitle(),
                mediaMsg.getDescription(),
                mediaMsg.getStackPosition(),
                mediaMsg.getIsLightViewerCompatible());
        addAttributes(mediaMsg, media, identifiers);
        // Stack children are read only when isStack is set; otherwise any stack list in the
        // message is ignored. Nested stacks recurse once per level and share the same identifier
        // map.
        if (mediaMsg.getIsStack()) {
            for (MediaSetProtos.MediaMsg stackMediaMsg : mediaMsg.getStackMediaList()) {
                media.addStackMedia(readMedia(stackMediaMsg, identifiers));
            }
        }
        return media;
    }


    /**
     * @param msg Attribute message
     *
     * @return Attribute identifier as specified in the attribute message
     *
     * @see com.quatetix.mscope.common.mediaset.AttributeIdentifier
     */
    private static AttributeIdentifier createAttributeIdentifier(MediaSetProtos.MediaAttributeIdentifierMsg msg) {
        // STRING, INTEGRAL and BOOLEAN map to string, number and boolean identifiers. Any other
        // data type throws IllegalArgumentException with no message.
        switch (msg.getDataType()) {

            case STRING:
                return new StringAttributeIdentifier(msg.getResourceId(), msg.getDefaultLabel(), msg.getSortable(), msg.getFilterable());
            case INTEGRAL:
                return new NumberAttributeIdentifier(msg.getResourceId(), msg.getDefaultLabel(), msg.getSortable(), msg.getFilterable());
            case BOOLEAN:
                return new BooleanAttributeIdentifier(msg.getResourceId(), msg.getDefaultLabel(), msg.getSortable(), msg.getFilterable());
            default:
                throw new IllegalArgumentException();
        }
    }


    /**
     * A value is applied only when its resource id is known and the identifier's data type matches
     * the message kind. A string value under a number identifier, or an unknown id, is dropped
     * silently. That type check is what the unchecked casts below rely on.
     */
    private static void addAttributes(MediaSetProtos.MediaMsg mediaMsg, MediaImpl media, Map<String, AttributeIdentifier> identifiers) {
        for (MediaSetProtos.MediaStringAttributeMsg attributeMessage : mediaMsg.getStringAttributesList()) {
            AttributeIdentifier identifier = identifiers.get(attributeMessage.getResourceId());
            if (identifier != null && identifier.getDataType() == AttributeDataType.STRING) {
                @SuppressWarnings("unchecked")
                AttributeIdentifier<String> _identifier = identifier;
                media.setAttribute(_identifier, attributeMessage.getValue());
            }
        }

        for (MediaSetProtos.MediaNumberAttributeMsg attributeMessage : mediaMsg.getNumberAttributesList()) {
            AttributeIdentifier identifier = identifiers.get(attributeMessage.getResourceId());
            if (identifier != null && identifier.getDataType() == AttributeDataType.NUMBER) {
                @SuppressWarnings("unchecked")
                AttributeIdentifier<Integer> _identifier = identifier;
                // The cast narrows the wire value to int, so values that int cannot hold are not
                // kept as sent.
                media.setAttribute(_identifier, ((int) attributeMessage.getValue()));
            }
        }

        for (MediaSetProtos.MediaBooleanAttributeMsg attributeMessage : mediaMsg.getBooleanAttributesList()) {
            AttributeIdentifier identifier = identifiers.get(attributeMessage.getResourceId());
            if (identifier != null && identifier.getDataType() == AttributeDataType.BOOLEAN) {
                @SuppressWarnings("unchecked")
                AttributeIdentifier<Boolean> _identifier = identifier;
                media.setAttribute(_identifier, attributeMessage.getValue());
            }
        }
    }
}
