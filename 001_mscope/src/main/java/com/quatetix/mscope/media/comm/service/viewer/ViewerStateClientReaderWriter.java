/*
 * Converts between ViewerState objects and the protobuf bytes of
 * SaveStateProtos.ViewerSerializationIdContainerMsg. That message is an outer one with id and
 * dates, wrapped around an inner message holding title, description, thumbnail and versioned
 * application and media data. readViewerState parses bytes into a ViewerStateImpl.
 * writeViewerState builds the outer message, and getViewerSerialization builds the inner one. All
 * methods are static and share no state.
 */
package com.quatetix.mscope.media.comm.service.viewer;

import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerState;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateImpl;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public class ViewerStateClientReaderWriter {
	public static final int VERSION = 1;

	public static ViewerState readViewerState(byte[] rawData)
			throws IOException {

		try {
			SaveStateProtos.ViewerSerializationIdContainerMsg objMsg = SaveStateProtos.ViewerSerializationIdContainerMsg.parseFrom(rawData);
			SaveStateProtos.ViewerSerializationContainerMsg vsMsg = objMsg.getViewerSerialization();

			// Title, description and thumbnail fall back to "" and an empty array when absent. The
			// data fields and dates use the getters directly, which give the protobuf default
			// (empty bytes, zero) for unset fields.
			return new ViewerStateImpl(objMsg.getId(),
									   vsMsg.hasTitle() ? vsMsg.getTitle() : "",
									   vsMsg.hasDescription() ? vsMsg.getDescription()
												              : "",
									   vsMsg.hasThumbnailData() ? vsMsg.getThumbnailData()
												                        .toByteArray() : new byte[0],
									   objMsg.getCreationDate(),
									   objMsg.getModificationDate(),
									   vsMsg.getApplicationDataVersion(),
									   vsMsg.getApplicationData()
										    .toByteArray(),
									   vsMsg.getMediaDataVersion(),
									   vsMsg.getMediaData()
										    .toByteArray());
		} catch (InvalidProtocolBufferException e) {
			// Malformed input surfaces as IOException, so callers handle one checked exception
			// type.
			throw new IOException("Error reading viewer state: " + e);
		}
	}

	public static byte[] writeViewerState(ViewerState viewerState) {
		// Only the id and the inner serialization are set on the outer message; the creation and
		// modification dates that readViewerState reads are left unset here.
		return SaveStateProtos.ViewerSerializationIdContainerMsg.newBuilder()
															    .setId(viewerState.getId())
															    .setViewerSerialization(getViewerSerialization(viewerState))
															    .build()
															    .toByteArray();
	}

	/**
	 * Protobuf builder setters reject null, so every ViewerState getter used here must return a
	 * non-null value. ByteString.copyFrom copies each array.
	 */
	private static SaveStateProtos.ViewerSerializationContainerMsg getViewerSerialization(
			ViewerState viewerState) {

		return SaveStateProtos.ViewerSerializationContainerMsg.newBuilder()
															  .setTitle(viewerState.getTitle())
															  .setDescription(viewerState.getDescription())
															  .setThumbnailData(ByteString.copyFrom(viewerState.getThumbnail()))
															  .setApplicationDataVersion(viewerState.getApplicationDataVersion())
															  .setApplicationData(ByteString.copyFrom(viewerState.getApplicationData()))
															  .setMediaDataVersion(viewerState.getMediaDataVersion())
															  .setMediaData(ByteString.copyFrom(viewerState.getMediaData()))
															  .build();
	}
}
