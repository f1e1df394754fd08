/*
 * Declares the operations a client runs on the annotations of one media item, each keyed by a
 * MediaReference: querying allowed actions, listing, saving one or many annotations along with an
 * id ordering, reordering, deleting and validating. In AnnotationApiImpl, the single-annotation
 * save delegates to the batch form and expects exactly one annotation back.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.validation.ValidationFailedException;

import java.util.List;
import java.util.Set;

public interface AnnotationApi {
    Set<AnnotationConstants.AllowedAction> getAllowedActions(MediaReference mediaReference)
            throws AnnotationApiException;

    void open(MediaReference mediaReference);

    void close(MediaReference mediaReference);

    List<Annotation> list(MediaReference mediaReference);

    Annotation save(MediaReference mediaReference,
            Annotation annotation,
            Iterable<Integer> orderedAnnotationIds
    ) throws AnnotationApiException, ValidationFailedException;

    void order(MediaReference mediaReference,
               Iterable<Integer> annotationIds)
            throws AnnotationApiException;

    void delete(MediaReference mediaReference, Annotation annotation)
            throws AnnotationApiException;

    List<Annotation> save(MediaReference mediaReference,
                          Iterable<Annotation> annotations,
                          Iterable<Integer> orderedAnnotationIds
    ) throws AnnotationApiException, ValidationFailedException;

    /**
     * Returns the same annotation when it passes, so the check can be used inline before a save.
     */
    Annotation validateAnnotation(Annotation annotation) throws ValidationFailedException;
}
