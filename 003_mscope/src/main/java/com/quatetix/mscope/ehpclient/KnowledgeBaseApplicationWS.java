/*
 * Combines ICaseService with the case, case-media, media, attachment, review, attribute, comment
 * and annotation service APIs into one web service contract that has no members of its own.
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

/**
 * Unlike AtlasApplicationWS, it does not extend ACLServiceApi.
 */
public interface KnowledgeBaseApplicationWS extends ICaseService, CaseServiceApi, CaseMediaServiceApi, MediaServiceApi,
        AttachmentServiceApi, ReviewServiceApi, AttributeServiceApi, CommentServiceApi, AnnotationServiceApi {
}
