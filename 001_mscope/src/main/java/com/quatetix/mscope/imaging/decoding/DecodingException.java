package com.quatetix.mscope.imaging.decoding;

/**
 * Raised when a decoding plugin cannot decode an image or read its size; the constructors
 * optionally wrap the cause.
 */
public class DecodingException extends Exception {

    public DecodingException() {
        super();
    }

    public DecodingException(String msg) {
        super(msg);
    }

    public DecodingException(String msg, Throwable e) {
        super(msg, e);
    }

    public DecodingException(Throwable e) {
        super(e);
    }

}
