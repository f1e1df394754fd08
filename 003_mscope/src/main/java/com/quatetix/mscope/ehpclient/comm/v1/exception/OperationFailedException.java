package com.quatetix.mscope.ehpclient.comm.v1.exception;

/**
 * Checked exception for an operation that the receiving system could not carry out.
 */
public class OperationFailedException extends Exception {

    public OperationFailedException() {
    }

    public OperationFailedException(String message) {
        super(message);
    }
}
