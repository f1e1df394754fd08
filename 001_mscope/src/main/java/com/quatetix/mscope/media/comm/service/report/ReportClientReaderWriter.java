/*
 * Converts report image data between Java objects and Protobuf byte arrays. Readers parse raw
 * bytes with the ReportProtos parsers. Each image's metadata sits in a nested bytes field, which
 * readReportImageMetaDataMessage parses a second time before it is paired with the image id in a
 * ReportImageImpl. Writers go the other way: writeReportImageMetaDataMessage encodes the
 * identifier and position, and writeNewReportImage embeds those bytes next to the raw image data.
 * Each reader turns InvalidProtocolBufferException into IOException, so callers handle one
 * exception type.
 */
package com.quatetix.mscope.media.comm.service.report;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.client.service.report.ReportImageImpl;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The methods in this class help reading and writing report data from / to their
 * Protobuf representation.
 *
 */
public class ReportClientReaderWriter {

    /**
     * Images come back in the order the list message holds them, and an empty list message gives
     * an empty iterable. A failure in any entry's nested metadata aborts the whole call.
     */
    public static Iterable<ReportImage> readReportImages(byte[] rawData) throws IOException {
        try {
            List<ReportImage> images = new LinkedList<>();
            ReportProtos.ReportImageListMsg msg = ReportProtos.ReportImageListMsg.parseFrom(rawData);
            for (ReportProtos.ReportImageMsg reportImageMsg : msg.getReportImagesList()) {
                images.add(readReportImage(reportImageMsg));
            }
            return images;
        } catch (InvalidProtocolBufferException e) {
            // Only the cause's text is put into the message; the cause object itself is not
            // chained.
            throw new IOException("Error reading list of report images: " + e);
        }
    }

    public static ReportImage readReportImage(byte[] rawData) throws IOException {
        try {
            ReportProtos.ReportImageMsg msg = ReportProtos.ReportImageMsg.parseFrom(rawData);
            return readReportImage(msg);
        } catch (InvalidProtocolBufferException e) {
            throw new IOException("Error reading list of report images: " + e);
        }
    }

    private static ReportImage readReportImage(ReportProtos.ReportImageMsg msg) throws IOException {
        // The metadata field holds a serialized message of its own, so it is turned back into
        // bytes and parsed a second time here.
        Tuple2<GlobalMediaIdentifier, ImagePosition> metaData = readReportImageMetaDataMessage(msg.getMetaData().toByteArray());
        return new ReportImageImpl(msg.getId(), metaData._1, metaData._2);
    }

    public static byte[] writeNewReportImage(byte[] imageData, GlobalMediaIdentifier globalMediaIdentifier, ImagePosition imagePosition) {
        // The metadata is serialized first and copied into a ByteString; the image bytes are
        // copied as well, so later changes to imageData do not reach the returned bytes.
        return ReportProtos.NewReportImageMsg.newBuilder()
                .setMetaData(ByteString.copyFrom(writeReportImageMetaDataMessage(globalMediaIdentifier, imagePosition)))
                .setImageData(ByteString.copyFrom(imageData)).build().toByteArray();
    }

    /**
     * Produces exactly the bytes that readReportImageMetaDataMessage expects, and these bytes are
     * what writeNewReportImage stores in its metadata field.
     */
    public static byte[] writeReportImageMetaDataMessage(GlobalMediaIdentifier globalMediaIdentifier, ImagePosition imagePosition) {
        return ReportProtos.ReportImageMetaDataMsg.newBuilder()
                .setMediaIdentifier(ClientMediaIdentifierReaderWriter.writeGlobalMediaIdentifier(globalMediaIdentifier))
                .setImageLocation(GeneralClientReaderWriter.writeImagePosition(imagePosition))
                .build().toByteArray();
    }

    public static Tuple2<GlobalMediaIdentifier, ImagePosition> readReportImageMetaDataMessage(byte[] rawData) throws IOException {
        try {
            ReportProtos.ReportImageMetaDataMsg msg = ReportProtos.ReportImageMetaDataMsg.parseFrom(rawData);
            // In the tuple, _1 is the media identifier and _2 is the image position, the order
            // readReportImage relies on.
            return new Tuple2<>(ClientMediaIdentifierReaderWriter.readGlobalMediaIdentifier(msg.getMediaIdentifier()), GeneralClientReaderWriter.readImagePosition(msg.getImageLocation()));
        } catch (InvalidProtocolBufferException e) {
            throw new IOException("Error reading list of report images: " + e);
        }
    }

    public static Tuple2<Integer, byte[]> readReportImageData(byte[] rawData) throws IOException {
        try {
            ReportProtos.ReportImageDataMsg msg = ReportProtos.ReportImageDataMsg.parseFrom(rawData);
            // Returns a pair of the image id and a fresh copy of its raw bytes.
            return new Tuple2<>(msg.getId(), msg.getImageData().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw new IOException("Error reading report image data: " + e);
        }
    }

    public static Iterable<Tuple2<Integer, byte[]>> readReportImageThumbnailData(byte[] rawData) throws IOException {
        try {
            List<Tuple2<Integer, byte[]>> thumbnails = new LinkedList<>();
            ReportProtos.ReportImageThumbnailDataListMsg msg = ReportProtos.ReportImageThumbnailDataListMsg.parseFrom(rawData);
            for (ReportProtos.ReportImageThumbnailDataMsg data : msg.getThumbnailDatasList()) {
                // Each thumbnail keeps its id next to its bytes, so callers can match it to images
                // from readReportImages.
                thumbnails.add(new Tuple2<>(data.getId(), data.getThumbnailData().toByteArray()));
            }
            return thumbnails;
        } catch (InvalidProtocolBufferException e) {
            throw new IOException("Error reading report image data: " + e);
        }
    }


}
