/*
 * Defines the remote diagnosis web service contract purely by extension: ICaseService plus the
 * case, case-media, media, attachment, review, attribute, comment, annotation and workflow APIs,
 * with no members of its own.
 */
package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.utilities.api.AnnotationServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttachmentServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttributeServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.CaseMediaServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.CaseServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.CommentServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.ICaseService;
import com.quatetix.mscope.ehpclient.utilities.api.MediaServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.ReviewServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.WorkflowServiceApi;

/**
 * Its parent list matches KnowledgeBaseApplicationWS except for the added WorkflowServiceApi, so
 * the two contracts differ only by the workflow methods.
 */
public interface RemoteDiagnosisApplicationWS extends ICaseService, CaseServiceApi, CaseMediaServiceApi, MediaServiceApi,
        AttachmentServiceApi, ReviewServiceApi, AttributeServiceApi, CommentServiceApi, AnnotationServiceApi, WorkflowServiceApi {
}
