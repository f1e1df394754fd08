/*
 * Bundles the project, attachment, attribute, annotation, media and workflow service APIs into one
 * contract that declares nothing itself, so an implementation must provide every inherited method.
 */
package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.utilities.api.AnnotationServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttachmentServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttributeServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.MediaServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.ProjectServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.WorkflowServiceApi;

public interface ProjectModuleWS extends ProjectServiceApi, AttachmentServiceApi, AttributeServiceApi,
        AnnotationServiceApi, MediaServiceApi, WorkflowServiceApi {
}
