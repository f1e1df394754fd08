package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * Serializable name/value pair of an analysis result.
 */
public class AnalysisResultPairDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public AnalysisResultPairDto() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AnalysisResultPairDto {" +
               "name: '" + name + '\'' +
               ", value: '" + value + '\'' +
               '}';
    }
}
