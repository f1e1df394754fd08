/*
 * Callback contract for reporting a failure with an alert title, an alert body and the exception
 * that caused it.
 */
package com.quatetix.mscope.commonviewer.common;

public interface ErrorHandler {
    void handleError(final String alertTitle, final String alertBody, final Exception exception);
}
