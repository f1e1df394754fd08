/*
 * Converts report images between protobuf byte arrays and the client-side types, in both
 * directions. Metadata (image info plus content description) travels as its own serialized
 * ReportImageMetaDataMsg nested inside a bytes field. The encoders build that inner block first
 * and wrap it, and the parsers unpack it a second time. Image data and thumbnails decode to plain
 * id and byte-array pairs. Every parser reports a malformed message as an IOException whose text
 * includes the protobuf error.
 */
package com.quatetix.mscope.media.comm.service.report;

import shared.ImageContent;
import shared.ImageInfo;
import shared.ImageInfoConverter;
import shared.Pair;

import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.client.service.report.ReportImageImpl;
import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.NewReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageDataMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageMetaDataMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataListMsg;
import com.quatetix.mscope.media.comm.service.report.ReportProtos.ReportImageThumbnailDataMsg;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ReportImageCodec {

	/**
	 * Decodes a ReportImageListMsg and converts each entry in message order into a LinkedList. A
	 * list message with no images yields an empty result rather than an error.
	 */
	public static Iterable<ReportImage> parseReportImages(final byte[] reportImages) throws IOException {
		try {
			final List<ReportImage> retVal = new LinkedList<ReportImage>();
			// A malformed outer message fails here. A malformed nested metadata block fails later,
			// inside toReportImage, also as an IOException.
			final ReportImageListMsg reportImageListMsg = ReportImageListMsg.parseFrom(reportImages);
			for (final ReportImageMsg reportImageMsg : reportImageListMsg.getImagesList()) {
				retVal.add(toReportImage(reportImageMsg));
			}
			return retVal;
		} catch (final InvalidProtocolBufferException ipbe) {
			throw new IOException("Error reading list of report images: " + ipbe);
		}
	}

	/**
	 * Single-image counterpart of parseReportImages, taking a bare ReportImageMsg rather than a
	 * list.
	 */
	public static ReportImage parseReportImage(final byte[] reportImage) throws IOException {
		try {
			final ReportImageMsg reportImageMsg = ReportImageMsg.parseFrom(reportImage);
			return toReportImage(reportImageMsg);
		} catch (final InvalidProtocolBufferException ipbe) {
			throw new IOException("Error reading list of report images: " + ipbe);
		}
	}

	/**
	 * The metadata field holds already-serialized bytes, so it needs its own parse through
	 * parseReportImageMetaData before the id, info and content can be combined into a
	 * ReportImageImpl.
	 */
	private static ReportImage toReportImage(final ReportImageMsg reportImageMsg) throws IOException {
		final Pair<ImageInfo, ImageContent> metaData = parseReportImageMetaData(reportImageMsg.getMetaData().toByteArray());
		return
		new ReportImageImpl(
			reportImageMsg.getId(),
			metaData.first,
			metaData.second
		);
	}

	/**
	 * Produces the upload form of an image, with the raw image bytes next to the metadata block.
	 * The metadata is encoded by encodeReportImageMetaData, so the nested layout matches what
	 * parseReportImageMetaData reads back.
	 */
	public static byte[] encodeReportImage(
		final byte[] image,
		final ImageInfo imageInfo,
		final ImageContent imageContent
	) {
		return 
			NewReportImageMsg.newBuilder()
				.setMetaData(com.google.protobuf.ByteString.copyFrom(encodeReportImageMetaData(imageInfo, imageContent)))
				.setImageData(com.google.protobuf.ByteString.copyFrom(image))
			.build().toByteArray();
	}

	/**
	 * Serializes info and content through their converters into the inner metadata message. Its
	 * bytes are the exact input parseReportImageMetaData expects.
	 */
	public static byte[] encodeReportImageMetaData(
		final ImageInfo imageInfo,
		final ImageContent imageContent
	) {
		return 
			ReportImageMetaDataMsg.newBuilder()
				.setImageInfo(ImageInfoConverter.toProto(imageInfo))
				.setImageContent(ProtoConverter.toProto(imageContent))
			.build().toByteArray();
	}

	/**
	 * Inverse of encodeReportImageMetaData: returns info as first and content as second.
	 */
	public static Pair<ImageInfo, ImageContent> parseReportImageMetaData(final byte[] metaData) throws IOException {
		try {
			final ReportImageMetaDataMsg metaDataMsg = ReportImageMetaDataMsg.parseFrom(metaData);
			return new Pair<ImageInfo, ImageContent>(
				ImageInfoConverter.fromProto(metaDataMsg.getImageInfo()),
				ProtoConverter.fromProto(metaDataMsg.getImageContent())
			);
		} catch (final InvalidProtocolBufferException ipbe) {
			throw new IOException("Error reading list of report images: " + ipbe);
		}
	}

	/**
	 * Returns the message id as first and a copy of the payload bytes as second.
	 */
	public static Pair<Integer, byte[]> parseReportImageData(final byte[] data) throws IOException {
		try {
			final ReportImageDataMsg dataMsg = ReportImageDataMsg.parseFrom(data);
			return new Pair<Integer, byte[]>(
				dataMsg.getId(),
				dataMsg.getData().toByteArray()
			);
		} catch (final InvalidProtocolBufferException ipbe) {
			throw new IOException("Error reading report image data: " + ipbe);
		}
	}
	
	/**
	 * Thumbnails keep message order, each becoming an id and bytes pair. An empty thumbnail list
	 * gives an empty result.
	 */
	public static Iterable<Pair<Integer, byte[]>> parseReportImageThumbnails(final byte[] data) throws IOException {
		try {
			final List<Pair<Integer, byte[]>> retVal = new LinkedList<Pair<Integer, byte[]>>();
			final ReportImageThumbnailDataListMsg thumbnailDataListMsg = ReportImageThumbnailDataListMsg.parseFrom(data);
			for (final ReportImageThumbnailDataMsg thumbnailMsg : thumbnailDataListMsg.getThumbnailsList()) {
				retVal.add(
					new Pair<Integer, byte[]>(
						thumbnailMsg.getId(),
						thumbnailMsg.getData().toByteArray()
					)
				);
			}
			return retVal;
		} catch (final InvalidProtocolBufferException ipbe) {
			throw new IOException("Error reading report image data: " + ipbe);
		}
	}

}
