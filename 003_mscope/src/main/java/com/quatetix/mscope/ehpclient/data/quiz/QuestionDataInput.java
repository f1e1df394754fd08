package com.quatetix.mscope.ehpclient.data.quiz;

/**
 * The editable fields of a quiz question, with the ids of the annotations it shows.
 */
public class QuestionDataInput {

    private int[] annotationIds = new int[0];

    public int[] getAnnotationIds() {
        return annotationIds;
    }

    public void setAnnotationIds(int[] annotationIds) {
        this.annotationIds = annotationIds;
    }

    /**
     * An input carries no id; QuestionData holds it.
     */
    public Integer getId() {
        return null;
    }
}
