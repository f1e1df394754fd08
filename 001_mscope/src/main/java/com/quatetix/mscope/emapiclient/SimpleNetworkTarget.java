package com.quatetix.mscope.emapiclient;

import java.net.URL;

/**
 * A network target taken from the parts of one URL. The port is -1 when the URL names none.
 */
public class SimpleNetworkTarget extends AbstractNetworkTarget {

    private final String originalUrl;
    private final String server;
    private final String protocol;
    private final String path;
    private final String query;
    private final int port;

    public SimpleNetworkTarget(URL url) {
        this.originalUrl = url.toString();
        this.server = url.getHost();
        this.protocol = url.getProtocol();
        this.path = url.getPath();
        this.query = url.getQuery();
        this.port = url.getPort();
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public String getServer() {
        return server;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return originalUrl;
    }
}
