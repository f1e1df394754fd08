package com.quatetix.mscope.media.comm.client;

/**
 * A client API of one media comm service; the name is sent as the target service ("s") of its
 * requests.
 */
public interface MediaCommApi {

    String getServiceName();
}
