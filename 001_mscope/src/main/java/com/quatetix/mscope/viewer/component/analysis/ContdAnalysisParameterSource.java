/*
 * Single-method callback given an algorithm, an action taking an AnalysisRequest, and a string
 * parameter.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

public interface ContdAnalysisParameterSource {
    void requestWithParameters(AnalysisAlgorithm algorithm, ActionNGWithParam<AnalysisRequest> action, String parameter);
}
