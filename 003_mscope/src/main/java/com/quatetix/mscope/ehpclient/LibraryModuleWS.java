package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.utilities.api.ACLServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AnnotationServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.AttributeServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.FolderServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.MediaServiceApi;

/**
 * This is the web service definition interface that MUST be implemented
 * by each EHP application.
 */
public interface LibraryModuleWS extends MediaServiceApi, AttributeServiceApi, AnnotationServiceApi, ACLServiceApi, FolderServiceApi {

}
