package com.quatetix.mscope.media.comm.client.service.mediaset;

/**
 * Lists content in the media server
 * 
 * 
 */
public interface MediaSetApi {

}
