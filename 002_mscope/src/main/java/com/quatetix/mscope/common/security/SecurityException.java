package com.quatetix.mscope.common.security;

/**
 * Checked exception for a configuration or server answer that cannot be trusted or used, e.g. a
 * missing required property.
 */
@SuppressWarnings("serial")
public class SecurityException extends Exception {

    public SecurityException(String message) {
        super(message);
    }
}
