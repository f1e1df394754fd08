/*
 * Six constants naming analysis states, from NO_STATE to completion or failure.
 */
package com.quatetix.mscope.analysis.api;

public enum AnalysisState {
    NO_STATE,
    CREATED,
    ANALYSIS_REQUEST_SUBMITTED,
    ANALYSIS_IN_PROGRESS,
    ANALYSIS_COMPLETE,
    ANALYSIS_FAILED
}
