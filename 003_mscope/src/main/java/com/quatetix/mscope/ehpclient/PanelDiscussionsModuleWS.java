package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.utilities.api.AnnotationServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttachmentServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttributeServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.CaseMediaServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.CaseServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.CommentServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.ICaseService;
import com.quatetix.mscope.ehpclient.utilities.api.MediaServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.PanelServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.WorkflowServiceApi;

/**
 * This is the web service definition interface that MUST be implemented
 * by each EHP application.
 */
public interface PanelDiscussionsModuleWS extends ICaseService, PanelServiceApi, CaseServiceApi, CaseMediaServiceApi,
        AttachmentServiceApi, AttributeServiceApi, CommentServiceApi, AnnotationServiceApi, MediaServiceApi, WorkflowServiceApi {
}
