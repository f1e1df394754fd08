/*
 * Serializable carrier for an analysis provider's name plus two string-to-string maps, one of
 * provider parameters and one of algorithms.
 */
package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class AnalysisProviderInfoSetDto
        implements Serializable {

    private static final long serialVersionUID = -3777544102758337186L;

    private String analysisProviderName;

    private Map<String, String> providerParameters;

    private Map<String, String> algorithmList;

    /**
     * Returns an empty map when unset and otherwise a read-only view, so callers never get null
     * and cannot modify the map through the getter, though later changes to the map passed to the
     * setter still show through the view.
     */
    public Map<String, String> getAlgorithmList() {
        if (algorithmList == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(algorithmList);
    }

    public void setAlgorithmList(Map<String, String> algorithmList) {
        this.algorithmList = algorithmList;
    }

    public String getAnalysisProviderName() {
        return analysisProviderName;
    }

    public void setAnalysisProviderName(String analysisProviderName) {
        this.analysisProviderName = analysisProviderName;
    }

    public Map<String, String> getProviderParameters() {
        if (providerParameters == null) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(providerParameters);
    }

    /**
     * Keeps the caller's map itself rather than a copy and accepts null, which the getter turns
     * into an empty map.
     */
    public void setProviderParameters(Map<String, String> providerParameters) {
        this.providerParameters = providerParameters;
    }
}
