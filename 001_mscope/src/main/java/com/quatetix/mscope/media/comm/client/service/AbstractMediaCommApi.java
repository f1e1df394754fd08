/*
 * Gives service API classes a shared way to send requests through a MediaCommClient under one
 * fixed service name. Every request helper writes outputType=protobuf into its parameter map and
 * forwards the call with that service name. The POST variants also set the application/x-protobuf
 * content type and differ only in whether the caller supplies the parameters, the body, or both.
 * Subclasses choose the service name once in the constructor and then call the helpers.
 */
package com.quatetix.mscope.media.comm.client.service;

import com.quatetix.mscope.media.comm.client.MediaCommApi;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.exception.MediaCommException;
import com.quatetix.mscope.media.comm.client.exception.NetworkException;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for various mediacomm API implementations that contains common functionality
 */
public abstract class AbstractMediaCommApi implements MediaCommApi {

    /**
     * Returned by getServiceName and also passed as the service argument on every request, so the
     * two always agree.
     */
    private final String serviceName;

    private final MediaCommClient mediaCommClient;

    protected AbstractMediaCommApi(String serviceName, MediaCommClient mediaCommClient) {
        this.serviceName = serviceName;
        this.mediaCommClient = mediaCommClient;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Protobuf specific GET
     */
    protected MediaCommResponse getRequest(String operation, Map<String, String> parameters)
            throws NetworkException, MediaCommException {
        // Writes into the caller's map, so the map must be mutable, any outputType the caller set
        // is replaced, and the caller sees the added entry afterwards.
        parameters.put("outputType", "protobuf");
        return mediaCommClient.getRequest(serviceName, operation, parameters);
    }

    /**
     * Protobuf specific POST
     */
    protected MediaCommResponse postRequest(String operation, Map<String, String> parameters)
            throws NetworkException, MediaCommException {
        parameters.put("outputType", "protobuf");
        // With no body supplied, an empty byte array is sent rather than null.
        return mediaCommClient.postRequest(serviceName, operation, parameters, "application/x-protobuf",
                new byte[0]);
    }

    /**
     * Protobuf specific POST
     */
    protected MediaCommResponse postRequest(String operation, byte[] payload)
            throws NetworkException, MediaCommException {
        // A fresh map is built here because this overload takes no parameters, so outputType is
        // the only one sent.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("outputType", "protobuf");
        return mediaCommClient.postRequest(serviceName, operation, parameters, "application/x-protobuf",
                payload);
    }

    /**
     * Protobuf specific POST
     */
    protected MediaCommResponse postRequest(String operation, Map<String, String> parameters, byte[] payload)
            throws NetworkException, MediaCommException {
        // Same in-place write to the caller's map as in getRequest.
        parameters.put("outputType", "protobuf");
        return mediaCommClient.postRequest(serviceName, operation, parameters, "application/x-protobuf",
                payload);
    }
}
