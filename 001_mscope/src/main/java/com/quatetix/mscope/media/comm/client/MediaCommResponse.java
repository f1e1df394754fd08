/*
 * Read access to a media comm server reply: its headers, content type, and body as text or bytes.
 * NO_MEDIA_COMM_RESPONSE is an empty reply with null headers, empty strings, and a new zero-length
 * array on each call.
 */
package com.quatetix.mscope.media.comm.client;

public interface MediaCommResponse {
    MediaCommResponse NO_MEDIA_COMM_RESPONSE = new MediaCommResponse() {
        @Override
        public String getHeaderField(String name) {
            return null;
        }

        @Override
        public String getContentType() {
            return "";
        }

        @Override
        public String getAsString() {
            return "";
        }

        @Override
        public byte[] getAsBytes() {
            return new byte[0];
        }
    };

    String getHeaderField(String name);

    String getContentType();

    String getAsString();

    byte[] getAsBytes();

}
