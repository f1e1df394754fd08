/*
 * Base for the first line to a server, which sends a single request asking for a new channel and
 * then lets the response headers switch the connection. issueRequest flips ready to false, adds
 * the cnew parameter and builds and executes a data request. Subclasses can change the parameters
 * and the request through the two hooks. SwitchSupport receives this line along with the response
 * headers, and the setters let it rewrite server, protocol, path and port. Close events from
 * either direction clear ready.
 */
package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPDataRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandler;
import com.quatetix.mscope.emapiclient.jpip.exception.JPIPConnectionException;
import com.quatetix.mscope.emapiclient.network.Request;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for the initial communications line that first have wait for the connection to be established.
 */
public abstract class AbstractCommLineInitial extends AbstractCommLine implements JPIPCommLineSwitchable {

    private static final Logger LOGGER = Logger.getLogger(AbstractCommLineInitial.class);
    final JPIPCommLineUser commLineUser;
    /**
     * Starts true so the first issueRequest passes its assertion; after that one request the line
     * stays not ready.
     */
    private boolean ready = true;

    AbstractCommLineInitial(final JPIPCommLineUser commLineUser, final JPIPNetworkTarget requestedTarget) {
        super(requestedTarget);
        this.commLineUser = commLineUser;
    }

    /**
     * Synchronized like issueRequest, so a caller polling readiness sees the flip made there.
     */
    @Override
    public synchronized boolean isReady() {
        return ready;
    }

    @Override
    public synchronized void issueRequest(JPIPRequestDispatcher dispatcher, JPIPUniversalCommLine uniCommLine,
                                          JPIPResponseHandler responseHandler, JpipRequestedImagePosition request)
            throws JPIPConnectionException {
        // These assertions are checked only when assertions are enabled; otherwise a second call
        // on a not-ready line goes through.
        assert commLineUser.getUniversalCommLine() == uniCommLine;
        assert ready;

        // Cleared before the request is built and executed, so the line reports busy even if
        // execution throws.
        ready = false;

        LOGGER.debug("Issuing initial request for " + request);

        // Parameters are put into the shared query map before the request is built and executed.
        setupQueryParameters(request);

        JPIPRequest jrequest = getRequest(dispatcher, uniCommLine, responseHandler, request);
        jrequest.execute();
    }

    void setupQueryParameters(JpipRequestedImagePosition request) {
        // JPIP's cnew parameter asks the server to open a new channel over HTTP transport.
        queryParameters.put("cnew", "http");
    }

    /**
     * Hook that subclasses may override; by default it builds a data request bound to the
     * universal line and the given handler.
     */
    JPIPRequest getRequest(JPIPRequestDispatcher dispatcher, JPIPUniversalCommLine uniCommLine,
                           JPIPResponseHandler responseHandler, JpipRequestedImagePosition request) {
        JPIPRequest jrequest = new JPIPDataRequest(dispatcher, request);
        jrequest.setCommLine(uniCommLine);
        jrequest.setResponseHandler(responseHandler);
        return jrequest;
    }

    @Override
    public void handleResponseHeaders(Request request, Map<String, String> headers) {
        // The headers of the initial response decide whether and how the line is switched, so this
        // class inspects them, unlike established lines.
        SwitchSupport.switchCommLine(this, headers);
    }

    @Override
    public JPIPUniversalCommLine getUniversalCommLine() {
        return commLineUser.getUniversalCommLine();
    }

    @Override
    public JPIPCommLineUser getCommLineUser() {
        return commLineUser;
    }

    @Override
    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    void handleUpwardCloseEvent() {
        // A close from below was not caused by the user, so the user is notified as well as ready
        // being cleared.
        ready = false;
        //TODO: assumes commLineUser listens for this event
        commLineUser.commLineCloseEvent();
    }

    @Override
    void handleDownwardCloseEvent(JPIPCommLineUser commLineUser) {
        // A close from above comes from the user, so only readiness is cleared and no notification
        // is sent back.
        ready = false;
    }
}
