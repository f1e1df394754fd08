/*
 * Immutable pair of an annotation and a group name, both set once in the constructor and read
 * through getters.
 */
package com.quatetix.mscope.common.media.annotation;

public class AnnotationExport {

    private String groupName;
    private Annotation annotation;

    public AnnotationExport(String groupName, Annotation annotation) {
        this.groupName = groupName;
        this.annotation = annotation;
    }

    public String getGroupName() {
        return groupName;
    }

    public Annotation getAnnotation() {
        return annotation;
    }
}
