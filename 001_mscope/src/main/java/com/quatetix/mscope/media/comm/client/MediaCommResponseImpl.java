/*
 * Adapts an HttpClientResponse to MediaCommResponse by forwarding every call to it unchanged;
 * MediaCommClient creates one for each request whose HTTP status is OK.
 */
package com.quatetix.mscope.media.comm.client;

import com.quatetix.mscope.common.http.HttpClientResponse;

class MediaCommResponseImpl implements MediaCommResponse {

    private HttpClientResponse response;

    MediaCommResponseImpl(HttpClientResponse response) {
        this.response = response;
    }

    @Override
    public String getHeaderField(String name) {
        return this.response.getHeaderField(name);
    }

    @Override
    public String getContentType() {
        return this.response.getContentType();
    }

    @Override
    public String getAsString() {
        return this.response.getAsString();
    }

    @Override
    public byte[] getAsBytes() {
        return this.response.getAsBytes();
    }
}
