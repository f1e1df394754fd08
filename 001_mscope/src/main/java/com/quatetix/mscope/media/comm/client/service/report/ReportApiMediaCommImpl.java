/*
 * Implements ReportApi over MediaCommClient by sending GET or POST requests through the getRequest
 * and postRequest helpers of the superclass, which is given "report" as its name. Each method
 * copies the media reference's parameters into an insertion-ordered map and adds an image id where
 * needed. It then sends the request and decodes the reply bytes with ReportClientReaderWriter.
 * Transport, encoding and decoding failures are rewrapped as ReportApiException, so callers handle
 * a single checked exception type.
 */
package com.quatetix.mscope.media.comm.client.service.report;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.service.AbstractMediaCommApi;
import com.quatetix.mscope.media.comm.service.general.ImagePosition;
import com.quatetix.mscope.media.comm.service.report.ReportClientReaderWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportApiMediaCommImpl extends AbstractMediaCommApi implements ReportApi {

    public ReportApiMediaCommImpl(MediaCommClient mediaCommClient) {
        super("report", mediaCommClient);
    }

    @Override
    public Iterable<ReportImage> listReportImagesMetadataForCase(MediaReference mediaReference) throws ReportApiException {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.putAll(mediaReference.getMediaParameters());
        final MediaCommResponse response;

        try {
            response = getRequest("list", parameters);
        } catch (Exception e) {
            throw new ReportApiException(e);
        }

        byte[] responseData = response.getAsBytes();
        // Only a null body is rejected here; an empty array is still passed on to the reader.
        if (responseData == null) {
            throw new ReportApiException("Received empty server response");
        }

        try {
            return ReportClientReaderWriter.readReportImages(responseData);
        } catch (IOException e) {
            throw new ReportApiException("Error reading report images", e);
        }
    }

    @Override
    public ReportImage uploadNewReportImage(byte[] imageData, ImagePosition position, MediaReference mediaReference) throws ReportApiException {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.putAll(mediaReference.getMediaParameters());
        final MediaCommResponse response;

        try {
            // Encoding and sending share one try block, so a failure in either surfaces with the
            // same message.
            byte[] payload = ReportClientReaderWriter.writeNewReportImage(imageData, mediaReference.getGlobalMediaIdentifier(), position);
            response = postRequest("new", parameters, payload);
        } catch (Exception e) {
			throw new ReportApiException("Error encoding/sending report image", e);
        }

        byte[] responseData = response.getAsBytes();
        // Unlike the list calls, an empty body is also rejected, because a ReportImage has to be
        // decoded from it.
        if (responseData == null || responseData.length == 0) {
            throw new ReportApiException("Received empty server response");
        }

        try {
            return ReportClientReaderWriter.readReportImage(responseData);
        } catch (Exception e) {
			throw new ReportApiException("Error reading server response",e);
        }
    }

    @Override
    public Iterable<Tuple2<Integer, byte[]>> listReportImageThumbnails(MediaReference mediaReference) throws ReportApiException {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.putAll(mediaReference.getMediaParameters());
        final MediaCommResponse response;

        try {
            response = getRequest( "listThumbnails", parameters);
        } catch (Exception e) {
            throw new ReportApiException(e);
        }

        byte[] responseData = response.getAsBytes();
        if (responseData == null) {
            throw new ReportApiException("Received empty server response");
        }

        try {
            return ReportClientReaderWriter.readReportImageThumbnailData(responseData);
        } catch (IOException e) {
            throw new ReportApiException("Error reading report image data", e);
        }
    }

    @Override
    public byte[] getReportImage(int id, MediaReference mediaReference) throws ReportApiException {
        Map<String, String> parameters = new LinkedHashMap<>();
        // The id goes in first and the media parameters after it. If those parameters include a
        // "reportImageId" entry, it replaces this value, because putAll runs later.
        parameters.put("reportImageId", String.valueOf(id));
        parameters.putAll(mediaReference.getMediaParameters());
        final MediaCommResponse response;

        try {
            response = getRequest( "getReportImage", parameters);
        } catch (Exception e) {
            throw new ReportApiException(e);
        }

        byte[] responseData = response.getAsBytes();
        if (responseData == null) {
            throw new ReportApiException("Received empty server response");
        }

        try {
            Tuple2<Integer,byte[]> t = ReportClientReaderWriter.readReportImageData(responseData);
            // The reply carries its own id. A mismatch, such as requesting 7 but decoding 9,
            // throws, and that exception passes straight out because the catch below handles only
            // IOException.
            if (t._1 != id) {
           		throw new ReportApiException("Received report image with wrong id, requested "+id+" but received "+t._1);
            }
            return t._2;
        } catch (IOException e) {
            throw new ReportApiException("Error reading report image data",e);
        }
    }

    @Override
    public void deleteReportImage(int id, MediaReference mediaReference) throws ReportApiException {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("reportImageId", String.valueOf(id));
        parameters.putAll(mediaReference.getMediaParameters());

        try{
            // The response is ignored; only an exception from the request signals failure.
            postRequest( "delete", parameters);
        } catch (Exception e) {
            throw new ReportApiException(e);
        }
    }
}
