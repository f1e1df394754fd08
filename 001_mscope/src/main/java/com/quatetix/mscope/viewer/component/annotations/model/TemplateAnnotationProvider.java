/*
 * Supplies the template annotation used for new annotations. Until a value is set, getValue
 * returns the shared PRISTINE_TEMPLATE, and afterwards it returns this provider's own template.
 * setValue copies attributes into that template rather than keeping the given object.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationConstants;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProvider;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;

/**
 * Provides the standard template annotation.  Setting a value copies all of its attributes,
 * using its shape type, into the template.
 */
public class TemplateAnnotationProvider extends AbstractObservableProvider<Annotation> implements SettableObservableProvider<Annotation> {

    public static final Annotation PRISTINE_TEMPLATE = new Annotation();
    private final Annotation template = new Annotation();

    /**
     * Volatile so a getValue on another thread sees the switch made by setValue.
     */
    private volatile boolean hasValue = false;

    static {
        PRISTINE_TEMPLATE.setLineColor(AnnotationConstants.DEFAULT_LINE_COLOR);
    }

    public TemplateAnnotationProvider(){
        template.setLineColor(AnnotationConstants.DEFAULT_LINE_COLOR);
    }

    @Override
    public Annotation getValue() {
        // Once hasValue is true it never becomes false again, so after any set the private
        // template is returned.
        return hasValue ? template : PRISTINE_TEMPLATE;
    }

    @Override
    public void setValue(Annotation value) {
        // A null value is ignored, with no change and no notification.
        if (value != null) {
            AnnotationUtil.copyAttributes(template, value, value.getShape().getShapeType());
            hasValue = true;
            valueChanged();
        }
    }

    @Override
    public void unsetValue() {
        // The pristine attributes are copied into the template and hasValue stays true, so
        // getValue then returns a template equal to the pristine one rather than PRISTINE_TEMPLATE
        // itself.
        setValue(PRISTINE_TEMPLATE);
    }
}
