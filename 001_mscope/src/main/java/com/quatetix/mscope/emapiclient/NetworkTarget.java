/*
 * Exposes a network address both as its original URL and as parsed parts.
 */
package com.quatetix.mscope.emapiclient;

public interface NetworkTarget {
    String getOriginalUrl();

    String getServer();

    String getProtocol();

    String getPath();

    String getQuery();

    int getPort();
}
