package com.quatetix.mscope.media.comm.client;

/**
 * Receives the messages that the media comm server pushes to the service it is registered for
 * (see MediaCommClient.registerServiceCallback). Called on the polling thread.
 */
public interface MessageListener {

    void handleNewMessage(MediaCommResponse response);
}
