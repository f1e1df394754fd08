/*
 * Client for the media comm server's Attributes service. Each call builds an ordered parameter map
 * that asks for protobuf output and adds the media item's parameters. It sends the map through
 * MediaCommClient and decodes the reply with AttributesClientReaderWriter. Transport and decoding
 * problems become AttributesApiException. An update the server refuses comes back as
 * AttributeServiceException carrying the server's error list, so callers can tell a rejected value
 * from a failed call.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.service.attributes.AttributesClientReaderWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributesApiImpl implements AttributesApi {

    private final MediaCommClient mediaCommClient;

    public AttributesApiImpl(MediaCommClient mediaCommClient) {
        this.mediaCommClient = mediaCommClient;
    }

    @Override
    public Iterable<AttributesConstants.Permission> getPermissions(MediaReference mediaCommReference)
            throws AttributesApiException {
        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("outputType","protobuf");
        // Added after outputType, so a media parameter with that key would replace "protobuf".
        parameters.putAll(mediaCommReference.getMediaParameters());

        final MediaCommResponse response =
                getRequest("Permissions", parameters);
        // Only decoding is guarded here; request failures already arrive as AttributesApiException
        // from getRequest.
        try {
            return AttributesClientReaderWriter
                    .readPermissions(response.getAsBytes());
        } catch (IOException e) {
            throw new AttributesApiException(
                    "Error reading attribute permissions", e);
        }
    }

    @Override
    public Iterable<Tuple2<NameValuePair, Boolean>> listAttributes(
            MediaReference mediaReference) throws AttributesApiException {

        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("outputType","protobuf");
        parameters.putAll(mediaReference.getMediaParameters());

        final MediaCommResponse response =
                getRequest("List", parameters);

        try {
            return AttributesClientReaderWriter
                    .readAttributes(response.getAsBytes());
        } catch (IOException e) {
            throw new AttributesApiException("Error reading attributes", e);
        }
    }

    @Override
    public void updateAttribute(NameValuePair attribute,
                                MediaReference mediaReference)
            throws AttributesApiException, AttributeServiceException {

        final Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("outputType","protobuf");
        parameters.putAll(mediaReference.getMediaParameters());

        final MediaCommResponse response;

        // Encoding and sending share one try block: an AttributesApiException from postRequest
        // passes through unwrapped, and anything else, such as an encoding error, gets the generic
        // message.
        try {
            byte[] payload = AttributesClientReaderWriter
                    .writeAttribute(attribute);
            response = postRequest("Update", parameters, payload);
        } catch (AttributesApiException e) {
            throw e;
        } catch (Exception e) {
            throw new AttributesApiException(
                    "Error encoding/sending attribute", e );
        }

        try {
            // The reply pairs a success flag (_1) with the server's errors (_2); true returns
            // silently.
            Tuple2<Boolean, Iterable<AttributeServiceError>> opResponse =
                    AttributesClientReaderWriter
                            .readOpResponse(response.getAsBytes());
            if (!opResponse._1) {
                // Not caught by the IOException handler below, so it reaches the caller unchanged.
                throw new AttributeServiceException(opResponse._2);
            }
        } catch (IOException e) {
            throw new AttributesApiException(
                    "Error reading server response", e);
        }
    }

    /**
     * Both helpers name the "Attributes" service and wrap any client exception in
     * AttributesApiException.
     */
    private MediaCommResponse getRequest(String operation,
                                         Map<String, String> parameters)
            throws AttributesApiException {
        try {

            return mediaCommClient.getRequest(
                    "Attributes", operation, parameters);

        } catch (Exception e) {
            throw new AttributesApiException(e);
        }
    }

    private MediaCommResponse postRequest(String operation,
                                          Map<String, String> parameters,
                                          byte[] payload)
            throws AttributesApiException {
        try {

            // Payload is sent with the application/x-protobuf content type.
            return mediaCommClient.postRequest(
                    "Attributes", operation, parameters,"application/x-protobuf", payload);

        } catch (Exception e) {
            throw new AttributesApiException(e);
        }
    }
}
