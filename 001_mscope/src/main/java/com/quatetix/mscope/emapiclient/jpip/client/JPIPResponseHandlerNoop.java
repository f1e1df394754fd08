/*
 * Discards every response and exception, since each handler method has an empty body and the
 * response stream is never read.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import java.io.InputStream;
import java.util.Map;

public class JPIPResponseHandlerNoop implements JPIPResponseHandler {

    @Override
    public void handleResponse(JPIPRequest request, Map<String, String> headers, InputStream responseData) {
    }

    @Override
    public void handleException(JPIPRequest request, Exception e) {
    }

    @Override
    public void handleException(Exception e) {
    }
}
