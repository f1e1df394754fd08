/*
 * Static converters between the application's media value types and their protobuf forms in
 * GeneralProtos. Read methods build values from messages, and write methods build messages from
 * values. Absent values are written as messages with isValue false and read back as the matching
 * shared constants, such as NO_PIXEL_LOCATION. Reads of certain exact values also return existing
 * constants instead of new objects. readImagePosition and writeImagePosition combine the smaller
 * converters to handle a nested message, so changing any one converter also changes how image
 * positions are encoded.
 */
package com.quatetix.mscope.media.comm.service;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;
import com.quatetix.mscope.media.comm.service.general.ImagePositionImpl;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

/**
 * A set of common static methods designed to construct client objects from protobuf data and
 * vice versa. These code items should never depend on anything in the aurora.media.comm.client
 * package.
 */
public class GeneralClientReaderWriter {

    /**
     * Parses raw bytes as a GlobalMediaIdentifierMsg; malformed input is rethrown as an unchecked
     * IllegalArgumentException carrying the protobuf error, so callers need no checked catch.
     */
    public static GlobalMediaIdentifier readGlobalMediaIdentifier(byte[] serverData) {
        try {
            final GeneralProtos.GlobalMediaIdentifierMsg gmi =
                    GeneralProtos.GlobalMediaIdentifierMsg.parseFrom(serverData);
            return readGlobalMediaIdentifier(gmi.getIdentifier());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static GlobalMediaIdentifier readGlobalMediaIdentifier(
            final GeneralProtos.GlobalMediaIdentifierMsg serverData) {
        return readGlobalMediaIdentifier(serverData.getIdentifier());
    }

    /**
     * A string that StringUtils.isEmpty reports as empty maps to NO_GLOBAL_MEDIA_IDENTIFIER; any
     * other string is handed to the factory to build an identifier.
     */
    private static GlobalMediaIdentifier readGlobalMediaIdentifier(String gmi) {
        return !StringUtils.isEmpty(gmi)
               ? GlobalMediaIdentifierFactory.getGlobalMediaIdentifier(gmi)
               : GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
    }

    public static GeneralProtos.GlobalMediaIdentifierMsg writeGlobalMediaIdentifier(
            final GlobalMediaIdentifier globalMediaIdentifier) {
        // Stores the identifier's external form, which is the string that
        // readGlobalMediaIdentifier later passes back to the factory.
        return GeneralProtos.GlobalMediaIdentifierMsg.newBuilder()
                .setIdentifier(globalMediaIdentifier.toExternalForm()).build();
    }

    public static RelativeArea readRelativeArea(final GeneralProtos.RelativeAreaMsg inputRelativeArea) {
        final double x = inputRelativeArea.getX();
        final double y = inputRelativeArea.getY();
        final double w = inputRelativeArea.getW();
        final double h = inputRelativeArea.getH();
        // Exact comparisons pick shared constants: (0,0,0,0) returns EMPTY_RELATIVE_AREA and
        // (0,0,1,1) returns COMPLETE_RELATIVE_AREA. Any other area, e.g. (0.25,0.25,0.5,0.5),
        // builds a new RelativeArea.
        if ((x == 0D) && (y == 0D) && (w == 0D) && (h == 0D)) {
            return RelativeArea.EMPTY_RELATIVE_AREA;
        }
        if ((x == 0D) && (y == 0D) && (w == 1D) && (h == 1D)) {
            return RelativeArea.COMPLETE_RELATIVE_AREA;
        }
        return new RelativeArea(inputRelativeArea.getX(),
                inputRelativeArea.getY(),
                inputRelativeArea.getW(),
                inputRelativeArea.getH());
    }

    public static GeneralProtos.RelativeAreaMsg writeRelativeArea(final RelativeArea relativeArea) {
        // Every area is written as its four numbers, with width and height going to W and H. The
        // empty and complete constants therefore come back through the exact matches in
        // readRelativeArea.
        return GeneralProtos.RelativeAreaMsg.newBuilder()
                .setX(relativeArea.getX())
                .setY(relativeArea.getY())
                .setW(relativeArea.getWidth())
                .setH(relativeArea.getHeight())
                .build();
    }

    public static RelativeLocation readRelativeLocation(final GeneralProtos.RelativeLocationMsg inputRelativeLocation) {
        // A message with isValue false yields NO_RELATIVE_LOCATION, whatever coordinates it
        // carries.
        if (inputRelativeLocation.getIsValue()) {
            final double x = inputRelativeLocation.getX();
            final double y = inputRelativeLocation.getY();
            // The center and the four corners map to shared constants only on exact matches; e.g.
            // (0.5, 0.5) returns CENTER, while (0.5, 0.4999) builds a new RelativeLocation.
            if ((x == 0.5D) && (y == 0.5D)) return RelativeLocation.CENTER;
            if ((x == 0D) && (y == 0D)) return RelativeLocation.UPPER_LEFT;
            if ((x == 1D) && (y == 0D)) return RelativeLocation.UPPER_RIGHT;
            if ((x == 0D) && (y == 1D)) return RelativeLocation.LOWER_LEFT;
            if ((x == 1D) && (y == 1D)) return RelativeLocation.LOWER_RIGHT;
            return new RelativeLocation(x, y);
        } else {
            return RelativeLocation.NO_RELATIVE_LOCATION;
        }
    }

    public static GeneralProtos.RelativeLocationMsg writeRelativeLocation(
            final RelativeLocation relativeLocation) {
        // The sentinel is recognised by identity, so only that exact instance is written with
        // isValue false; any other location has its coordinates written.
        if (relativeLocation != RelativeLocation.NO_RELATIVE_LOCATION) {
            return GeneralProtos.RelativeLocationMsg.newBuilder()
                    .setX(relativeLocation.getX())
                    .setY(relativeLocation.getY())
                    .build();
        } else {
            return GeneralProtos.RelativeLocationMsg.newBuilder()
                    .setIsValue(false)
                    .build();
        }
    }

    /**
     * Builds the message straight from two coordinates without a RelativeLocation object, so no
     * sentinel check applies here.
     */
    public static GeneralProtos.RelativeLocationMsg writeRelativeLocation(double x, double y) {
        return GeneralProtos.RelativeLocationMsg.newBuilder()
                .setX(x)
                .setY(y)
                .build();
    }

    public static PixelDimension readPixelDimension(final GeneralProtos.PixelDimensionMsg inputPixelDimension) {
        // A message with isValue false yields NO_PIXEL_DIMENSION; otherwise a new PixelDimension
        // is built from its width and height.
        if (inputPixelDimension.getIsValue()) {
            return new PixelDimension(inputPixelDimension.getWidth(), inputPixelDimension.getHeight());
        } else {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }
    }

    public static GeneralProtos.PixelDimensionMsg writePixelDimension(final PixelDimension pixelDimension) {
        // As with locations, only the NO_PIXEL_DIMENSION instance itself, compared by identity, is
        // written with isValue false.
        if (pixelDimension != PixelDimension.NO_PIXEL_DIMENSION) {
            return GeneralProtos.PixelDimensionMsg.newBuilder()
                    .setWidth(pixelDimension.getWidth())
                    .setHeight(pixelDimension.getHeight())
                    .build();
        } else {
            return GeneralProtos.PixelDimensionMsg.newBuilder()
                    .setIsValue(false)
                    .build();
        }
    }

    public static PixelLocation readPixelLocation(final GeneralProtos.PixelLocationMsg inputPixelLocation) {
        if (inputPixelLocation.getIsValue()) {
            return new PixelLocation(inputPixelLocation.getX(), inputPixelLocation.getY());
        } else {
            return PixelLocation.NO_PIXEL_LOCATION;
        }
    }

    public static GeneralProtos.PixelLocationMsg writePixelLocation(final PixelLocation pixelLocation) {
        // This uses the same identity test as writePixelDimension, against NO_PIXEL_LOCATION.
        if (pixelLocation != PixelLocation.NO_PIXEL_LOCATION) {
            return GeneralProtos.PixelLocationMsg.newBuilder()
                    .setX(pixelLocation.getX())
                    .setY(pixelLocation.getY())
                    .build();
        } else {
            return GeneralProtos.PixelLocationMsg.newBuilder()
                    .setIsValue(false)
                    .build();
        }
    }

    public static NameValuePair readNameValuePair(final GeneralProtos.NameValuePairMsg inputNameValuePair) {
        // Each pair becomes an ImmutableNameValuePair holding the message's name and value
        // strings.
        return new ImmutableNameValuePair(inputNameValuePair.getName(), inputNameValuePair.getValue());
    }

    public static List<NameValuePair> readNameValuePairs(
            final Iterable<GeneralProtos.NameValuePairMsg> inputNameValuePairs) {
        // Results keep the input's iteration order; an empty input gives an empty list, never
        // null.
        final List<NameValuePair> result = new LinkedList<NameValuePair>();
        for (GeneralProtos.NameValuePairMsg inputNameValuePair : inputNameValuePairs) {
            result.add(readNameValuePair(inputNameValuePair));
        }
        return result;
    }

    public static GeneralProtos.NameValuePairMsg writeNameValuePair(
            final NameValuePair inputNameValuePair) {
        return GeneralProtos.NameValuePairMsg.newBuilder()
                .setName(inputNameValuePair.getName())
                .setValue(inputNameValuePair.getValue())
                .build();
    }

    public static List<GeneralProtos.NameValuePairMsg> writeNameValuePairs(
            final Iterable<NameValuePair> inputNameValuePairs) {
        // Mirrors readNameValuePairs: order is kept, and an empty input gives an empty list.
        final List<GeneralProtos.NameValuePairMsg> result =
                new LinkedList<GeneralProtos.NameValuePairMsg>();
        for (NameValuePair inputNameValuePair : inputNameValuePairs) {
            result.add(writeNameValuePair(inputNameValuePair));
        }
        return result;
    }

    public static ImagePosition readImagePosition(final GeneralProtos.ImagePositionMsg inputImagePosition) {
        // Nested messages go through readRelativeLocation, readRelativeArea and
        // readPixelDimension, so a center or viewport with isValue false comes back as its NO_
        // constant. The magnification index, z level and rotation are copied as they are.
        return new ImagePositionImpl(
                inputImagePosition.getRelativeMagnificationIndex(),
                readRelativeLocation(inputImagePosition.getCenter()),
                readRelativeArea(inputImagePosition.getCanvasArea()),
                readPixelDimension(inputImagePosition.getViewport()),
                inputImagePosition.getZLevel(),
                inputImagePosition.getRotation());
    }

    public static GeneralProtos.ImagePositionMsg writeImagePosition(final ImagePosition imagePosition) {
        // Each nested value is encoded by the matching write method, so the NO_ constants for
        // center and viewport are written with isValue false and read back by readImagePosition as
        // the same constants.
        return GeneralProtos.ImagePositionMsg.newBuilder()
                .setRelativeMagnificationIndex(imagePosition.getRelativeMagnificationIndex())
                .setCenter(writeRelativeLocation(imagePosition.getCenter()))
                .setCanvasArea(writeRelativeArea(imagePosition.getCanvasArea()))
                .setViewport(writePixelDimension(imagePosition.getViewport()))
                .setZLevel(imagePosition.getZLevel())
                .setRotation(imagePosition.getRotation())
                .build();
    }
}
