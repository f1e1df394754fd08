package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * Serializable name/value pair of a parameter an analysis was requested with.
 */
public class AnalysisParameterValueDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public AnalysisParameterValueDto() {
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
        return "AnalysisParameterValueDto {" +
               "name: '" + name + '\'' +
               ", value: '" + value + '\'' +
               '}';
    }
}
