/*
 * Defines the report image operations for a case identified by a MediaReference: listing metadata,
 * listing thumbnails as id-and-bytes pairs, and uploading, fetching and deleting an image by id.
 * Each operation reports failure as ReportApiException. NO_REPORT_API is an implementation that
 * contacts nothing.
 */
package com.quatetix.mscope.media.comm.client.service.report;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;

import java.util.Collections;

/**
 * Encapsulates report image endpoints provided by a
 * media server.
 *
 */
public interface ReportApi {

    Iterable<ReportImage> listReportImagesMetadataForCase(MediaReference mediaReference) throws ReportApiException;


    ReportImage uploadNewReportImage(byte[] imageData, ImagePosition position, MediaReference mediaReference) throws ReportApiException;

    Iterable<Tuple2<Integer, byte[]>> listReportImageThumbnails(MediaReference mediaReference) throws ReportApiException;

    byte[] getReportImage(int id, MediaReference mediaReference) throws ReportApiException;

    void deleteReportImage(int id, MediaReference mediaReference) throws ReportApiException;


    /** A dummy implementation that does nothing */
    public static final ReportApi NO_REPORT_API = new ReportApi() {

		@Override
		public Iterable<ReportImage> listReportImagesMetadataForCase(
				MediaReference mediaReference) {
			return Collections.emptyList();
		}

		@Override
		public ReportImage uploadNewReportImage(byte[] imageData,
				ImagePosition position, MediaReference mediaReference) {
			// Upload returns the shared NO_REPORT_IMAGE, whose id is -1, rather than null.
			return ReportImage.NO_REPORT_IMAGE;
		}

		@Override
		public Iterable<Tuple2<Integer, byte[]>> listReportImageThumbnails(
				MediaReference mediaReference) throws ReportApiException {
			return Collections.emptyList();
		}

		@Override
		public byte[] getReportImage(int id, MediaReference mediaReference)
				throws ReportApiException {
			// Fetching is the only call in this implementation that fails: with no image bytes to
			// return, it throws instead of handing back null or an empty array.
			throw new ReportApiException();
		}

		// Deletion succeeds silently for any id.
		@Override
		public void deleteReportImage(int id, MediaReference mediaReference)
				throws ReportApiException {
		}
	};

}
