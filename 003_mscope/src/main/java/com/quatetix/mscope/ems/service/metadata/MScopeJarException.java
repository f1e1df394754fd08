/*
 * Checked exception for metadata read and write failures, with message and optional cause.
 */
package com.quatetix.mscope.ems.service.metadata;

public class MScopeJarException extends Exception {
    public MScopeJarException(String message) {
        super(message);
    }
    
    public MScopeJarException(String message, Throwable cause) {
        super(message, cause);
    }
}
