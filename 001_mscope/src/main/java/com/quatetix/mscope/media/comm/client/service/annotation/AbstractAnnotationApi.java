/*
 * Supplies the shared validation step for annotation APIs. A subclass passes an optional validator
 * to the constructor, and validateAnnotation runs it, collecting messages into a list that is
 * thrown inside a ValidationFailedException on failure. With no validator, every annotation passes
 * and is returned unchanged.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.common.validation.Validator;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAnnotationApi implements AnnotationApi {

    private Validator<Annotation> annotationValidator;

    protected AbstractAnnotationApi(Validator<Annotation> annotationValidator) {
        this.annotationValidator = annotationValidator;
    }

    @Override
    public Annotation validateAnnotation(Annotation annotation)
            throws ValidationFailedException {
        if (annotationValidator != null) {
            List<String> errors = new ArrayList<>();
            if (!annotationValidator.isValid(annotation, errors))
                throw new ValidationFailedException(annotation, errors);
        }
        return annotation;
    }
}
