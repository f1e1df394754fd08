package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.emapiclient.AbstractNetworkTarget;
import com.quatetix.mscope.emapiclient.NetworkTarget;

/**
 * A JPIP target whose server, protocol, port and path can be changed, as a JPIP-cnew response
 * asks. Its URL, and the identifier that sessions are shared by, follow the current parts.
 */
public class JPIPNetworkTarget extends AbstractNetworkTarget {

    private String server;
    private String protocol;
    private String path;
    private String query;
    private int port;

    public JPIPNetworkTarget(NetworkTarget target) {
        this.server = target.getServer();
        this.protocol = target.getProtocol();
        this.path = target.getPath();
        this.query = target.getQuery();
        this.port = target.getPort();
    }

    /**
     * A copy that can be changed without changing this target.
     */
    public JPIPNetworkTarget copy() {
        return new JPIPNetworkTarget(this);
    }

    /**
     * The key under which sessions for this target are kept.
     */
    public String getIdentifier() {
        return getOriginalUrl();
    }

    @Override
    public String getOriginalUrl() {
        StringBuilder url = new StringBuilder(protocol).append("://").append(server);
        if (port > 0) {
            url.append(':').append(port);
        }
        if (path != null) {
            url.append(path);
        }
        if (query != null && !query.trim().isEmpty()) {
            url.append('?').append(query);
        }
        return url.toString();
    }

    @Override
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return getOriginalUrl();
    }
}
