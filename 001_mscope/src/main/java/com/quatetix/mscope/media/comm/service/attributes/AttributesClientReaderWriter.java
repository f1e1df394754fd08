/*
 * Converts protobuf-encoded byte arrays from the attributes service into client types, and client
 * attributes back into bytes. The types are permissions, name/value attributes with an updatable
 * flag, and operation responses with validation errors. Each read method parses the bytes with the
 * generated protobuf parser and maps wire enums onto client enums. Unknown wire enum values are
 * dropped or turned into a catch-all error type. All methods are static and share no state.
 */
package com.quatetix.mscope.media.comm.service.attributes;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributeServiceError;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;
import com.quatetix.mscope.media.comm.service.GeneralProtos;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Reader/Writer
 */
public class AttributesClientReaderWriter {

    /**
     * Keeps wire order and duplicates but maps only READ and UPDATE. Any other permission type
     * falls through to the default branch and is dropped, so [READ, other, UPDATE] yields [READ,
     * UPDATE].
     */
    public static Iterable<AttributesConstants.Permission> readPermissions(byte[] rawData) throws IOException {
        try {
            final AttributesProtos.AttributePermissionsMsg msg = AttributesProtos.AttributePermissionsMsg.parseFrom(rawData);
            final List<AttributesConstants.Permission> permissions = new ArrayList<>(msg.getPermissionsCount());

            for (AttributesProtos.AttributePermissionsMsg.AttributePermissionType permType : msg.getPermissionsList()) {
                switch (permType) {
                    case READ: {
                        permissions.add(AttributesConstants.Permission.READ);
                        break;
                    }
                    case UPDATE: {
                        permissions.add(AttributesConstants.Permission.UPDATE);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            return permissions;
        } catch (InvalidProtocolBufferException e) {
            throw new IOException("Could not parse permissions");
        }
    }

    /**
     * Each wire attribute becomes a pair of an immutable name/value and its canBeUpdated flag, in
     * wire order; an empty list gives an empty result.
     */
    public static Iterable<Tuple2<NameValuePair, Boolean>> readAttributes(byte[] rawData) throws IOException {
        try {
            final AttributesProtos.AttributeListMsg msg = AttributesProtos.AttributeListMsg.parseFrom(rawData);
            final List<Tuple2<NameValuePair, Boolean>> attributes = new ArrayList<>(msg.getAttributesCount());

            for (AttributesProtos.AttributeMsg attr : msg.getAttributesList()) {
                attributes.add(new Tuple2<NameValuePair, Boolean>(
                        new ImmutableNameValuePair(attr.getName(), attr.getValue()),
                        attr.getCanBeUpdated()));
            }
            return attributes;
        } catch (InvalidProtocolBufferException e) {
            throw new IOException("Could not parse attributes");
        }
    }

    /**
     * Only name and value are encoded; the updatable flag is not written. Generated protobuf
     * setters reject null, so a null name or value throws NullPointerException.
     */
    public static byte[] writeAttribute(NameValuePair attribute) {
        final AttributesProtos.AttributeMsg.Builder msg = AttributesProtos.AttributeMsg.newBuilder();
        msg.setName(attribute.getName()).setValue(attribute.getValue());

        return msg.build().toByteArray();
    }

    /**
     * Unlike the other read methods, parse errors are not wrapped here and propagate as
     * InvalidProtocolBufferException, which is itself an IOException.
     */
    public static Tuple2<Boolean, Iterable<AttributeServiceError>> readOpResponse(byte[] rawData) throws IOException {
        final AttributesProtos.OpResponseMsg msg = AttributesProtos.OpResponseMsg.parseFrom(rawData);
        // When ok is set, any errors in the message are ignored and the result is (true, empty
        // list).
        if (msg.getOk()) {
            return new Tuple2<Boolean, Iterable<AttributeServiceError>>(true, Collections.<AttributeServiceError>emptyList());
        } else {
            final AttributeServiceError.ErrorIterableBuilder builder = new AttributeServiceError.ErrorIterableBuilder();

            for (AttributesProtos.OpResponseMsg.ValidationError error : msg.getErrorsList()) {
                // The builder overload with extra info is used only when the error carries at
                // least one name/value pair; otherwise the shorter overload is called.
                if (error.getAdditionalInfosCount() > 0) {
                    final List<NameValuePair> info = new LinkedList<>();
                    for (GeneralProtos.NameValuePairMsg nvpMsg : error.getAdditionalInfosList()) {
                        info.add(new ImmutableNameValuePair(nvpMsg.getName(), nvpMsg.getValue()));
                    }

                    builder.addError(error.getAttribute(), getErrorType(error.getType()), info);
                } else {
                    builder.addError(error.getAttribute(), getErrorType(error.getType()));
                }
            }

            return new Tuple2<Boolean, Iterable<AttributeServiceError>>(false, builder.build());
        }
    }

    /**
     * The four known wire types map one-to-one; any other type, including ones added to the
     * protocol later, becomes OTHER_ERROR instead of failing.
     */
    private static AttributeServiceError.ErrorType getErrorType(AttributesProtos.OpResponseMsg.ValidationError.Type type) {
        switch (type) {
            case NO_SUCH_ATTRIBUTE:
                return AttributeServiceError.ErrorType.NO_SUCH_ATTRIBUTE_ERROR;
            case NUMBER_FORMAT:
                return AttributeServiceError.ErrorType.NUMBER_FORMAT_ERROR;
            case MISSING_VALUE:
                return AttributeServiceError.ErrorType.MISSING_VALUE_ERROR;
            case STRING_TOO_LONG:
                return AttributeServiceError.ErrorType.STRING_TOO_LONG_ERROR;
            default:
                return AttributeServiceError.ErrorType.OTHER_ERROR;
        }
    }
}
