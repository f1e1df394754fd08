/*
 * Holds what a thumbnail needs: a reference to the media, an int width and a token string. Each is
 * read or written directly, with no checks.
 */
package com.quatetix.mscope.ehpclient.data.viewer;

import com.quatetix.mscope.ehpclient.data.DataReference;

public class MediaThumbnailData {

    private DataReference mediaRef;
    /**
     * Defaults to 0 when never set.
     */
    private int width;
    private String securityToken;

    public DataReference getMediaRef() {
        return mediaRef;
    }

    public void setMediaRef(DataReference media) {
        this.mediaRef = media;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
