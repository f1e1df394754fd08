package com.quatetix.mscope.common.util;

/**
 * A name/value pair that travels by Java serialization (e.g. in the remote plugin requests).
 */
public class SerialNameValuePair extends ImmutableNameValuePair {
    private static final long serialVersionUID = 1L;

    public SerialNameValuePair(String name, String value) {
        super(name, value);
    }
}
