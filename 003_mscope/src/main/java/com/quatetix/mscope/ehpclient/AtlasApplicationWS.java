package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.utilities.api.ACLServiceApi;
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
 * This is the web service definition interface that MUST be implemented
 * by each EHP application.
 */
public interface AtlasApplicationWS extends ICaseService, CaseServiceApi, CaseMediaServiceApi, MediaServiceApi,
        AttachmentServiceApi, ReviewServiceApi, AttributeServiceApi, CommentServiceApi, AnnotationServiceApi, ACLServiceApi {
}
