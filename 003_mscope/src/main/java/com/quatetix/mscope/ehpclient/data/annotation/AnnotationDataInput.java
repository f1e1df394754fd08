/*
 * Holds the fields of an annotation that a caller sets (title, description and a shape flag) as
 * plain properties without validation.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

/**
 * The editable fields of an annotation.
 */
public class AnnotationDataInput {

    private String title;
    private String description;
    /**
     * A primitive, so an unset flag reads as false.
     */
    private boolean regularShape;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRegularShape() {
        return regularShape;
    }

    public void setRegularShape(boolean regularShape) {
        this.regularShape = regularShape;
    }
}
