package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionUser;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for communication lines. Implements the handling of hierarchical close events.
 */
abstract class AbstractCommLine implements NetworkConnectionUser, JPIPCommLine {

    private static final Logger LOGGER = Logger.getLogger(AbstractCommLine.class);
    //may be kept unaltered across redirects (thus pointing to the client's data source)
    private NetworkConnection connection;
    /**
     * Final, unlike the fields below, which redirects may change.
     */
    private final JPIPNetworkTarget requestedTarget;
    //JPIP connection related data, may be modified during redirects (thus pointing to the actual data source)
    String server;
    String protocol;
    String path;
    int port;
    Map<String, String> queryParameters;

    AbstractCommLine(JPIPNetworkTarget requestedTarget) {
        this.requestedTarget = requestedTarget;
        server = requestedTarget.getServer();
        protocol = requestedTarget.getProtocol();
        port = requestedTarget.getPort();
        path = requestedTarget.getPath();
        queryParameters = new HashMap<String, String>();

        //parse query parameters
        String[] queryParameterList = requestedTarget.getQuery().split("[\\?&]");
        for (String queryParam : queryParameterList) {
            if (!StringUtils.isEmpty(queryParam)) {
                //i.e. not for completely empty string
                String[] params = queryParam.split("=");
                // "a", "a=" (split drops the trailing empty) and "a=b=c" are all logged and
                // dropped. A repeated key keeps its last value.
                if (params.length == 2) {
                    queryParameters.put(params[0], params[1]);
                } else {
                    LOGGER.error("Illegal query parameter format: " + queryParam);
                }
            }
        }

        LOGGER.debug("Setting parameters to " + protocol + "://" + server + ":" + port + path);
    }

    /**
     * Registers the given network connection with this communication line.
     *
     * @param connection The network connection to register.
     */
    void setNetworkConnection(NetworkConnection connection) {
        LOGGER.debug("Setting network connection to " + connection);
        // Null is ignored, so any previously set connection stays registered.
        if (connection != null) {
            connection.registerUser(this);
            this.connection = connection;
        }
    }

    /**
     * Hook for subclasses. It runs after the close event is handled and before the connection is
     * released, so overrides can still use the connection.
     */
    protected void close() {

    }

    /**
     * Unregisters the currently registered network connection with this communication line.
     */
    private void unsetNetworkConnection() {
        LOGGER.debug("Unsetting network connection");
        if (connection != null) {
            connection.unregisterUser(this);
            connection = null;
        }
    }

    @Override
    public NetworkConnection getNetworkConnection() {
        return connection;
    }

    @Override
    public Map<String, String> getQueryParameters() {
        // Returns the live map. Subclasses add parameters to it that affect later requests.
        return queryParameters;
    }

    /**
     * Returns the requested target that was used to construct this communication line. It is never changed during
     * redirects.
     *
     * @return The requested target.
     */
    public JPIPNetworkTarget getRequestedTarget() {
        return requestedTarget;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "CommLine for " + protocol + "://" + server + ":" + port + path;
    }

    /**
     * Closes this JPIP comm line for the given user and releases its network connection.
     */
    @Override
    public final void closeLine(JPIPCommLineUser commLineUser) {
        // Final so the order is fixed: the subclass handles the close, then close(), then the
        // connection is unregistered.
        handleDownwardCloseEvent(commLineUser);
        close();
        unsetNetworkConnection();
    }

    /**
     * Can be overridden by subclasses that need to close a JPIP session after closing the corresponding JPIP comm line.
     */
    @Override
    public void closeSession(JPIPUniversalCommLine uniCommLine) {
        closeLine(uniCommLine);
    }

    @Override
    public final void networkConnectionCloseEvent(NetworkConnection connection) {
        // Mirrors closeLine, but for a close coming from the network connection.
        handleUpwardCloseEvent();
        close();
        unsetNetworkConnection();
    }

    /**
     * Is called when the network connection is closed from a lower level.
     */
    abstract void handleUpwardCloseEvent();

    /**
     * Is called when the network connection is closed from a higher level.
     *
     * @param commLineUser The comm line user that closes the line.
     */
    abstract void handleDownwardCloseEvent(JPIPCommLineUser commLineUser);
}
