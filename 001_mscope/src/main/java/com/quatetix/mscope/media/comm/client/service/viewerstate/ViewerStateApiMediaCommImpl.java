/*
 * Implements the viewer state API over a MediaCommClient. Each call builds a request for the
 * create, update, read or delete path and sends it through the superclass's postRequest or
 * getRequest. Where a reply is expected, ViewerStateClientReaderWriter turns it into a
 * ViewerState. Encoding, sending and decoding failures are rethrown as ViewerStateApiException
 * with the cause kept. The class declares no fields of its own.
 */
package com.quatetix.mscope.media.comm.client.service.viewerstate;

import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.service.AbstractMediaCommApi;
import com.quatetix.mscope.media.comm.service.viewer.ViewerStateClientReaderWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebService viewer state API.
 */
public class ViewerStateApiMediaCommImpl extends AbstractMediaCommApi implements ViewerStateApi {

    /**
     * Create a new service implementation.
     *
     * @param mediaCommClient the client to use to communicate with the WebService
     */
    public ViewerStateApiMediaCommImpl(final MediaCommClient mediaCommClient) {
        // The name "viewerstate" and the client go to AbstractMediaCommApi, whose request helpers
        // every method here uses.
        super("viewerstate", mediaCommClient);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewerState saveViewerState(final ViewerState newState) throws ViewerStateApiException {
        final MediaCommResponse response;
        try {
            // post the request to the server
            final byte[] client = ViewerStateClientReaderWriter.writeViewerState(newState);
            // An id of zero or less selects "create", anything higher selects "update"; e.g. id 0
            // posts to "create" and id 42 posts to "update".
            final String path = (newState.getId() <= 0) ? "create"
                                                        : "update";
            response = postRequest(path, client);
        } catch (Exception e) {
            // Catching Exception makes encoding errors and transport errors surface as the same
            // checked exception, with the original cause attached.
            throw new ViewerStateApiException("Error encoding/sending viewer state", e);
        }

        // process the response
        final byte[] serverData = response.getAsBytes();
        // A null or zero-length body is rejected before decoding, so the reader is never handed
        // nothing to parse.
        if ((serverData == null) || (serverData.length == 0)) {
            throw new ViewerStateApiException("Received empty server response");
        }
        try {
            return ViewerStateClientReaderWriter.readViewerState(serverData);
        } catch (Exception e) {
            throw new ViewerStateApiException("Error reading server response", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewerState getViewerState(final int viewerStateId) throws ViewerStateApiException {
        // LinkedHashMap keeps the parameters in insertion order; the id is sent as its decimal
        // string, e.g. 7 becomes "7".
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("viewerStateId", String.valueOf(viewerStateId));

        final MediaCommResponse response;
        try {
            response = getRequest("read", params);
        } catch (Exception e) {
            throw new ViewerStateApiException(e);
        }

        // process the response
        final byte[] serverData = response.getAsBytes();
        // Only a null body is rejected here; unlike saveViewerState, a zero-length body is still
        // passed to the reader.
        if (serverData == null) {
            throw new ViewerStateApiException("Received empty server response");
        }
        try {
            return ViewerStateClientReaderWriter.readViewerState(serverData);
        } catch (IOException e) {
            throw new ViewerStateApiException("Error reading viewer state data", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteViewerState(final int viewerStateId) throws ViewerStateApiException {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("viewerStateId", String.valueOf(viewerStateId));

        try {
            // The response is never read; returning without an exception is the only sign that the
            // delete went through.
            postRequest("delete", params);
        } catch (Exception e) {
            throw new ViewerStateApiException(e);
        }
    }
}
