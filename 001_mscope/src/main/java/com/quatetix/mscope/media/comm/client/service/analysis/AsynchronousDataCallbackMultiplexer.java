package com.quatetix.mscope.media.comm.client.service.analysis;

/**
 * Routes pushed data to the receiver registered under the resource id the data carries.
 */
public interface AsynchronousDataCallbackMultiplexer<T> {

    void addDataReceiver(String resourceId, AsynchronousDataReceiver<T> dataReceiver);

    void deleteDataReceiver(String resourceId);
}
