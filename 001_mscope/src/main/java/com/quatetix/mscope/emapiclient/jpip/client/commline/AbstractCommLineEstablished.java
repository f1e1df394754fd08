package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.Request;

import java.util.Map;

/**
 * Base class for the communications line that are already connected to a server and can be directly used to issue JPIP
 * requests, i.e. they do not first have wait for the connection to be established.
 */
public abstract class AbstractCommLineEstablished extends AbstractCommLine {

    /**
     * The connection is registered at construction, so the line is ready at once.
     */
    AbstractCommLineEstablished(JPIPNetworkTarget requestedTarget, NetworkConnection connection) {
        super(requestedTarget);
        setNetworkConnection(connection);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * This *CommLine doesn't need to inspect response headers (which would specify protocol/server/port redirects),
     * since these are only relevant for the initial connecting *CommLine.
     *
     * @param request The request for witch the response headers are returned.
     * @param headers The response headers.
     */
    @Override
    public void handleResponseHeaders(Request request, Map<String, String> headers) {
    }
}
