/*
 * Decoding error raised when a plugin cannot be created or started, such as native library setup
 * failing, optionally wrapping the cause.
 */
package com.quatetix.mscope.imaging.decoding;

public class DecodingPluginCreationException extends DecodingException {

    public DecodingPluginCreationException() {
        super();
    }

    public DecodingPluginCreationException(String msg) {
        super(msg);
    }

    public DecodingPluginCreationException(String msg, Throwable e) {
        super(msg, e);
    }

    public DecodingPluginCreationException(Throwable e) {
        super(e);
    }

}
