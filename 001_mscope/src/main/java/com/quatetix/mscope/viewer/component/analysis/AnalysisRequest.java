/*
 * Adds the viewer-side algorithm to the media client's analysis request.
 */
package com.quatetix.mscope.viewer.component.analysis;

public interface AnalysisRequest extends com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisRequest {
    AnalysisAlgorithm getAnalysisAlgorithm();
}
