/*
 * Checked exception carrying only a message, for analysis provider failures.
 */
package com.quatetix.mscope.analysis.api.provider;

public class AnalysisProviderException extends Exception{
    public AnalysisProviderException(String message) {
        super(message);
    }
}
