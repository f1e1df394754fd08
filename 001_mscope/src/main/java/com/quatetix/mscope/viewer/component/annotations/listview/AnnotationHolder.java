/*
 * Lets a group view accept member rows and clear them all.
 */
package com.quatetix.mscope.viewer.component.annotations.listview;

interface AnnotationHolder {
    public void addAnnotationElement(AnnotationElementView comp);
    public void removeAllAnnotationElements();
}
