package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * Serializable record of one result image of an analysis: the reference the image is
 * fetched by, and its name and description.
 */
public class AnalysisResultImageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reference;
    private String name;
    private String description;

    public AnalysisResultImageDto() {
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AnalysisResultImageDto {" +
               "reference: '" + reference + '\'' +
               ", name: '" + name + '\'' +
               ", description: '" + description + '\'' +
               '}';
    }
}
