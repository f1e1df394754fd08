/*
 * Issues HTTP GET requests to a fixed API URL on behalf of a fixed system name. Both request
 * styles build the query through requestData, turn a missing or non-OK response into an
 * IOException, and otherwise return the body as a string or as bytes. The overloads without an
 * output type pass OUTPUT_DEFAULT.
 */
package com.quatetix.mscope.commonviewer.common.mediacomm;

import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class SimpleMediaCommClientImpl implements SimpleMediaCommClient {

    private final URL mediaCommApiUrl;
    private final String system;

    SimpleMediaCommClientImpl(URL mediaCommApiUrl, String system) {
        this.mediaCommApiUrl = mediaCommApiUrl;
        this.system = system;
    }

    @Override
    public String requestStringData(String operation, Map<String, String> parameters) throws IOException {
        return requestStringData(operation, parameters, OutputType.OUTPUT_DEFAULT);
    }

    @Override
    public String requestStringData(String operation, Map<String, String> parameters, OutputType outputType) throws IOException {
        HttpClientResponse httpClientResponse = requestData(operation, parameters, outputType);
        // A null response and a non-OK status both raise an IOException. With no response there is
        // no status text, so the message is empty.
        if (httpClientResponse == null || !httpClientResponse.isStatusOk()) {
            throw new IOException(httpClientResponse != null ? httpClientResponse.getStatusText() : "");
        } else {
            return httpClientResponse.getAsString();
        }
    }

    @Override
    public byte[] requestBinaryData(String operation, Map<String, String> parameters) throws IOException {
        return requestBinaryData(operation, parameters, OutputType.OUTPUT_DEFAULT);
    }

    @Override
    public byte[] requestBinaryData(String operation, Map<String, String> parameters, OutputType outputType) throws IOException {
        HttpClientResponse httpClientResponse = requestData(operation, parameters, outputType);
        if (httpClientResponse == null || !httpClientResponse.isStatusOk()) {
            throw new IOException(httpClientResponse != null ? httpClientResponse.getStatusText() : "");
        } else {
            return httpClientResponse.getAsBytes();
        }
    }

    private HttpClientResponse requestData(String operation, Map<String, String> parameters, OutputType outputType) throws IOException {
        // Copies the caller's map, so the caller's map is never modified. HashMap.putAll throws
        // NullPointerException if parameters is null.
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.putAll(parameters);
        // These keys are written after the caller's entries, so they replace any caller-supplied s
        // or o. For example, {s=x, q=1} with system sys and operation op becomes {s=sys, q=1,
        // o=op}.
        parameterMap.put("s", system);
        parameterMap.put("o", operation);
        if (outputType != OutputType.OUTPUT_DEFAULT) {
            parameterMap.put("outputType", outputType.getValue());
        }
        return HttpClientUtil.executeGetRequest(mediaCommApiUrl.toExternalForm(), parameterMap);
    }
}
