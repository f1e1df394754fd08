/*
 * Receives each JPIP response and fans its results out to every registered client. A response is
 * handled in a fixed order: clients are told handling has started, the request reads the headers,
 * then the body is streamed through one shared DataBinParser. The parser calls back handleDataBin
 * for each bin, which is forwarded to every client, and handleEOR at the end of the response.
 * Clients are then told handling has finished. Runtime parse failures and a byte-limit end of
 * response make the request reissue itself, while checked exceptions reach clients as
 * unrecoverable errors.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.JPIPHelpers;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBinHandler;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBinParser;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLine;
import com.quatetix.mscope.emapiclient.network.Request;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The handler for JPIP responses, and therefore the entry point for all incoming data. Passes the parsed data-bins
 * on to all registered clients.
 *
 */
public class JPIPResponseHandlerMultiplexer implements JPIPResponseHandler, DataBinHandler {

    private static final Logger LOGGER = Logger.getLogger(JPIPResponseHandlerMultiplexer.class);
    /**
     * Clients get callbacks in the order they were added; a client added twice is called twice,
     * and removeClient drops only its first occurrence.
     */
    private List<JPIPResponseClient> clients = new LinkedList<JPIPResponseClient>();
    JPIPUniversalCommLine commLine;
    DataBinParser parser;

    public JPIPResponseHandlerMultiplexer(JPIPUniversalCommLine commLine) {
        this.commLine = commLine;
        // One parser is created per multiplexer and reused for every response it handles.
        parser = new DataBinParser();
    }

    @Override
    public void handleResponse(JPIPRequest request, Map<String, String> headers, InputStream responseData) {
        // Start is signalled before any header or body work, so clients always see it paired with
        // the finish call below, unless header handling throws.
        for (JPIPResponseClient client : clients) {
            client.responseHandlingStarted(request);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Received response for " + request);
        }

        // Headers go first so the request can take what it needs before any data-bin of the body
        // reaches the clients.
        handleResponseHeaders(request, headers);
        handleResponseBody(request, responseData);

        // Body failures are caught inside handleResponseBody, so clients still get the finish call
        // after a reissue or an unrecoverable error.
        for (JPIPResponseClient client : clients) {
            client.responseHandlingFinished(request);
        }
    }

    private void handleResponseHeaders(JPIPRequest request, Map<String, String> headers) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Handling response headers for " + request);
        }
        //First pass on the headers to the request, so it can take what it needs.
        request.handleResponseHeaders(headers);

        //Debugging
        if (LOGGER.isDebugEnabled()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                LOGGER.debug("Response header " + header.getKey() + ": " + header.getValue());
            }
        }
    }

    private void handleResponseBody(JPIPRequest request, InputStream responseData) {
        LOGGER.debug("Handling response body for " + request);

        //Read the data by parsing the data-bins.
        try {
            // The parser pushes each bin back into this object's handleDataBin and handleEOR,
            // tagged with this request.
            parser.readDataBins(responseData, this, request);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Finished handling response body for " + request);
            }
        } catch (RuntimeException e) {
            LOGGER.warn("Failed reading databin for " + request, e);
            request.reissueRequest();
        } catch (Exception e) {
            handleException(request, e);
        }
    }

    @Override
    public void handleException(JPIPRequest request, Exception e) {
        LOGGER.warn("Received Exception " + e.toString() + " : " + request.getRequestID(), e);
        for (JPIPResponseClient client : clients) {
            client.unrecoverableError(request);
        }
    }

    @Override
    public void handleException(Exception e) {
        LOGGER.warn("Received Exception " + e.toString(), e);
        for (JPIPResponseClient client : clients) {
            // There is no request here, so every client must accept a null request.
            client.unrecoverableError(null);
        }
    }

    @Override
    public void handleDataBin(DataBin dataBin, Request request) {
        for (JPIPResponseClient client : clients) {
            client.handleDataBin(dataBin, request);
        }
    }

    @Override
    public void handleEOR(int code, String message, JPIPRequest request) {
        // Only the byte-limit reason triggers a reissue, so the rest of the data is fetched; any
        // other code leaves the request as it is.
        switch (code) {
            case JPIPHelpers.EOR_REASON_BYTE_LIMIT_REACHED:
                request.reissueRequest();
                break;
            default:
        }
    }

    public void addClient(JPIPResponseClient client) {
        clients.add(client);
    }

    public void removeClient(JPIPResponseClient client) {
        clients.remove(client);
    }

    public void destroy() {
        // After this, responses are still parsed, but no client receives any callback.
        clients.clear();
    }
}
