/*
 * Stands in for AnnotationApi without storing or sending anything. Opening, closing, deleting and
 * ordering do nothing. Saving and validating hand back their input, listing yields no annotations,
 * and no action is ever allowed.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.validation.ValidationFailedException;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiException;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DummyAnnotationApi implements AnnotationApi {
    @Override
    public void open(MediaReference mediaReference) {

    }

    @Override
    public Annotation save(MediaReference mediaReference, Annotation annotation, Iterable<Integer> orderedAnnotations) throws AnnotationApiException, ValidationFailedException {
        // The annotation comes back unchanged, so no id or other saved state is assigned to it.
        return annotation;
    }

    @Override
    public List<Annotation> list(MediaReference mediaReference) {
        // Listing always yields an empty list, whatever annotations were saved before.
        return Collections.emptyList();
    }

    @Override
    public void close(MediaReference mediaReference) {

    }

    @Override
    public void delete(MediaReference mediaReference, Annotation annotation) throws AnnotationApiException { }

    @Override
    public List<Annotation> save(MediaReference mediaReference, Iterable<Annotation> annotations, Iterable<Integer> orderedAnnotations) throws AnnotationApiException, ValidationFailedException {
        // The given annotations are gathered into a list and returned as they were passed in.
        return CollectionUtil.getItemsAsList(annotations);
    }

    @Override
    public void order(MediaReference mediaReference, Iterable<Integer> annotationIds) throws AnnotationApiException { }

    @Override
    public Annotation validateAnnotation(Annotation annotation) throws ValidationFailedException {
        // Validation never throws and hands back the same annotation.
        return annotation;
    }

    @Override
    public Set<AnnotationConstants.AllowedAction> getAllowedActions(MediaReference mediaReference) throws AnnotationApiException {
        // An empty set means no action is permitted for any media reference.
        return Collections.emptySet();
    }
}
