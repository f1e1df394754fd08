package com.quatetix.mscope.media.comm.client.service.mediaset;

/**
 * Constants for Media Set services
 * 
 * 
 */
public interface MediaSetConstants {
    /** Service name. Internal use only. */
    String SERVICE_NAME = "MediaSet";
    /** Operation list. */
    String OPERATION_LIST = "List";
    /** Operation getMedia. */
    String OPERATION_GET_MEDIA = "getMedia";
    /** Parameter documentId. */
    String PARAMETER_DOCUMENT_ID = "documentId";
}
