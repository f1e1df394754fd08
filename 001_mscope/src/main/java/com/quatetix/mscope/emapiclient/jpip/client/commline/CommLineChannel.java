/*
 * Comm line bound to an established JPIP channel, whose cid is added to the query parameters once
 * at setup and so goes with every request. Each line belongs to a JPIPSession kept by
 * CommLineFactory, either a session returned when this line is registered with the user's cache or
 * an existing one passed in. Several users can share the line through MultiUserSupport, which
 * relays close events to them. Closing unregisters the line from its session, and closeSession
 * first sends a close request to the server.
 */
package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPCloseRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPDataRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequestDispatcher;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandler;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;

import org.apache.log4j.Logger;

/**
 * The communications line with an established channel.
 */
public final class CommLineChannel extends AbstractCommLineEstablished {

    private static final Logger LOGGER = Logger.getLogger(CommLineChannel.class);
    private final CommLineFactory commLineFactory;
    private final JPIPSession session;
    private String channelID;
    private MultiUserSupport multiUserSupport;

    CommLineChannel(CommLineFactory commLineFactory, JPIPCommLineUser commLineUser, JPIPNetworkTarget requestedTarget,
                    NetworkConnection connection, String channelID) {
        // The superclass constructor already registers this line as a user of the connection.
        super(requestedTarget, connection);
        this.commLineFactory = commLineFactory;
        LOGGER.debug("Creating new channel comm line #" + channelID + " outside session");
        // Setup runs before registration, so the channel id and first user are in place when the
        // factory receives this line.
        setup(commLineUser, channelID);
        // Without a given session, the factory's register call supplies it.
        session = commLineFactory.register(this, commLineUser.getCache());
    }

    CommLineChannel(CommLineFactory commLineFactory, JPIPCommLineUser commLineUser, JPIPNetworkTarget requestedTarget,
                    NetworkConnection connection, String channelID, JPIPSession session) {
        super(requestedTarget, connection);
        this.commLineFactory = commLineFactory;
        LOGGER.debug("Creating new channel #" + channelID + " within session");
        setup(commLineUser, channelID);
        this.session = session;
        commLineFactory.register(this, session);
    }

    @Override
    protected void close() {
        // Called from closeLine after the close event is handled and before the connection is
        // released.
        commLineFactory.unregister(this, session);
    }

    /**
     * Sends a request to the server to close the JPIP session to which this comm line belongs.
     */
    @Override
    public void closeSession(JPIPUniversalCommLine uniCommLine) {
        // The close request goes out on the universal line before super.closeSession closes this
        // line.
        JPIPCloseRequest request = new JPIPCloseRequest();
        request.setCommLine(uniCommLine);
        request.execute();
        super.closeSession(uniCommLine);
    }

    private void setup(JPIPCommLineUser commLineUser, String channelID) {
        this.channelID = channelID;
        // Stored in the shared query map, so every request on this channel names it.
        queryParameters.put("cid", channelID);

        //Setup multi-user support
        multiUserSupport = new MultiUserSupport();
        multiUserSupport.addCommLineUser(commLineUser);
    }

    @Override
    public void issueRequest(JPIPRequestDispatcher dispatcher, JPIPUniversalCommLine uniCommLine,
                             JPIPResponseHandler responseHandler, JpipRequestedImagePosition request) {
        LOGGER.debug("Issuing session based request on CID " + channelID + " for " + request);
        // Merges the session's stateless parameters into this line's query map before the request
        // is built.
        session.statelessSupport.appendStatelessQueryParametersOnce(queryParameters);
        // Unlike the initial line there is no ready flag, so any number of requests can be issued
        // here.
        JPIPRequest jrequest = new JPIPDataRequest(dispatcher, request);
        jrequest.setCommLine(uniCommLine);
        jrequest.setResponseHandler(responseHandler);
        jrequest.execute();
    }

    String getChannelID() {
        return channelID;
    }

    JPIPSession getSession() {
        return session;
    }

    @Override
    public String toString() {
        return super.toString() + " (ChannelCommLine)";
    }

    /**
     * Returns the channel id for this CommLine.
     */
    public String getUniqueCommLineIdentifier() {
        return channelID;
    }

    public void jpipSessionCloseEvent() {
        // A session close is relayed to every user of this line.
        multiUserSupport.handleCommLineCloseEvent();
    }

    @Override
    void handleUpwardCloseEvent() {
        // A close from the network side reaches every user, the same way as a session close.
        multiUserSupport.handleCommLineCloseEvent();
    }

    public void addCommLineUser(JPIPCommLineUser commLineUser) {
        multiUserSupport.addCommLineUser(commLineUser);
    }

    @Override
    public void handleDownwardCloseEvent(JPIPCommLineUser commLineUser) {
        // A close from above affects only the user that closed the line; other users keep it.
        multiUserSupport.handleCommLineUserCloseEvent(commLineUser);
    }
}
