package com.quatetix.mscope.viewer.component.analysis;

/**
 * Download state of one analysis result image, keyed by its reference in the analysis model.
 */
public enum ImageRetrievalStatus {
    IMAGE_MISSING,
    RETRIEVING_IMAGE,
    IMAGE_AVAILABLE,
    IMAGE_RETRIEVAL_FAILED
}
