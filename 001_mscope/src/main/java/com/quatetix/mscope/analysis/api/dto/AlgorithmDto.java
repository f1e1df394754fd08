/*
 * Serializable carrier for one analysis algorithm: its id, display name, owning provider, whether
 * it is enabled, whether it needs an area, and a list of string parameters. Data enters through
 * the full constructor or the setters and leaves through the getters and toString. No checks or
 * copies are made along the way.
 */
package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;
import java.util.List;

public class AlgorithmDto implements Serializable {
    /**
     * Fixed serial version; instances serialized under it stay readable only while it and the
     * field layout stay compatible.
     */
    private static final long serialVersionUID = 9064805451687660940L;
    private String algorithmId;
    private String algorithmName;
    private String analysisProviderId;
    private boolean enabled;
    private boolean areaRequired;
    private List<String> parameters;

    public AlgorithmDto(){}

    /**
     * The argument order differs from the field order: the provider id comes first, then the
     * algorithm id and name. Swapping the first two arguments mixes up the two id strings without
     * any error.
     */
    public AlgorithmDto(String analysisProviderId, String algorithmId, String algorithmName, boolean enabled, boolean areaRequired, List<String> parameters) {

        this.algorithmId=algorithmId;
        this.algorithmName=algorithmName;
        this.enabled=enabled;
        this.areaRequired=areaRequired;
        this.analysisProviderId=analysisProviderId;
        // The caller's list is stored as given, so later changes to it show through getParameters.
        this.parameters=parameters;

    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getAnalysisProviderId() {
        return analysisProviderId;
    }

    public void setAnalysisProviderId(String analysisProviderId) {
        this.analysisProviderId = analysisProviderId;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public void setAlgorithmName(String algorithmName) {
        this.algorithmName = algorithmName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAreaRequired() {
        return areaRequired;
    }

    public void setAreaRequired(boolean areaRequired) {
        this.areaRequired = areaRequired;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // Covers the id, name, provider and enabled flag.
        return "AlgorithmDto{" +
                "algorithmId=" + algorithmId +
                ", algorithmName='" + algorithmName + '\'' +
                ", analysisProviderId='" + analysisProviderId + '\'' +
                ", enabled=" + enabled +
                '}';
    }


}
