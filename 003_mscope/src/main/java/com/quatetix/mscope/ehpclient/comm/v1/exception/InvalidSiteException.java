package com.quatetix.mscope.ehpclient.comm.v1.exception;

/**
 * Checked exception for a site name or category path that the receiving system does not know.
 */
public class InvalidSiteException extends Exception {

    public InvalidSiteException() {
    }

    public InvalidSiteException(String message) {
        super(message);
    }
}
