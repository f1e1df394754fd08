/*
 * Checked exception for failed organized-media and drop-box folder operations, whose four
 * constructors only pass message and cause on to Exception.
 */
package com.quatetix.mscope.emapiclient;

public class OrganizedMediaOperationFailedException extends Exception {

    public OrganizedMediaOperationFailedException() {
        super();
    }

    public OrganizedMediaOperationFailedException(final String message) {
        super(message);
    }

    public OrganizedMediaOperationFailedException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public OrganizedMediaOperationFailedException(final Throwable cause) {
        super(cause);
    }
}
