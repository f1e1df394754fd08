package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.annotation.AnnotationData;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Annotations can only be created, or read by id, through this API. Both calls may reject the
 * caller as unauthorized or the input as invalid.
 */
public interface AnnotationServiceApi {

	/**
	 * Create an annotation
	 * @param annotationDataInput the annotation to create
	 * @return the annotation created
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AnnotationData createAnnotation(AnnotationData annotationDataInput)
			throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Get an annotation
	 * @param annotationId the annotation id
	 * @return the annotation
	 * @throws UnauthorizedAccessException 
	 * @throws InvalidDataInputException 
	 */
	public AnnotationData getAnnotation(Integer annotationId) throws UnauthorizedAccessException, InvalidDataInputException;
}
