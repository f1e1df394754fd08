/*
 * Connects one media item's pushed event data to a caller's AsynchronousDataClient. Construction
 * registers the receiver as an observer of the MediaCommClient and tries to open at once; if the
 * client is not ready, each later notification retries until an open succeeds. A successful open
 * stores the resource id from the client and registers this receiver with the multiplexer, which
 * then forwards pushed data here and on to the client. destroy reverses both steps.
 */
package com.quatetix.mscope.media.comm.client.service.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * An AsynchronousDataReceiver implementation that opens a new connection to event data for a
 * MediaReference
 */
public class AsynchronousDataReceiverImpl<T> implements AsynchronousDataReceiver<T>, Observer, Destroyable {

    private final static Logger LOGGER = Logger.getLogger(AsynchronousDataReceiverImpl.class);

    private final MediaReference mediaReference;

    private final AsynchronousDataClient<T> client;

    private final MediaCommClient mediaCommClient;

    private final AsynchronousDataCallbackMultiplexer<T> callbackMultiplexer;

    private final String serviceName;

    /**
     * Guarded by the initialize lock; it stops a second open when several notifications arrive.
     */
    private boolean isOpen = false;

    /**
     * Holds NO_RESOURCE until an open succeeds, and again after destroy.
     */
    private String resourceId = "";

    public AsynchronousDataReceiverImpl(MediaReference mediaReference,
                                        String serviceName,
                                        AsynchronousDataClient<T> client,
                                        MediaCommClient mediaCommClient,
                                        AsynchronousDataCallbackMultiplexer<T> callbackMultiplexer) {
        this.mediaReference = mediaReference;
        this.client = client;
        this.mediaCommClient = mediaCommClient;
        this.serviceName = serviceName;
        this.callbackMultiplexer = callbackMultiplexer;

        // Observe the MediaCommClient so we can establish this connection once it is ready
        mediaCommClient.addObserver(this);
        // initialize runs after the observer is added, so readiness that arrives between a failed
        // first check and registration still triggers a retry.
        initialize();
    }

    @Override
    public void destroy() {
        // close the connection to this data receiver, then remove it from the multiplexer
        mediaCommClient.deleteObserver(this);
        try {
            // A failure to close is logged at info level and does not stop removal from the
            // multiplexer.
            mediaCommClient.close(serviceName, mediaReference);
        } catch(Exception e) {
            LOGGER.info("Error while destroying data receiver", e);
        }
        if(resourceId != AnalysisConstants.NO_RESOURCE) {
            callbackMultiplexer.deleteDataReceiver(resourceId);
            resourceId = AnalysisConstants.NO_RESOURCE;
        }
    }

    /**
     * Does anything only when the client is ready and no open has happened yet, so extra
     * notifications after a success are no-ops.
     */
    private  synchronized void initialize() {
        // open a connection to the correct event data
        if(mediaCommClient.isReady() && !isOpen) {
            try {
                // isOpen is set and the observer removed before opening; on failure both are
                // undone so the next notification tries again.
                isOpen = true;
                mediaCommClient.deleteObserver(this);
                resourceId = mediaCommClient.open(serviceName, mediaReference);
                callbackMultiplexer.addDataReceiver(resourceId, this);
            } catch(Exception e) {
                isOpen = false;
                mediaCommClient.addObserver(this);
                LOGGER.error("Error initializing Data Receiver.", e);
            }
        }
    }

    @Override
    public void receiveAsynchronousData(List<T> payLoad, AsynchCRUDAction action) {
        // Called by the multiplexer; passes the payload and action to the client unchanged.
        client.receiveAsynchronousData(payLoad, action);
    }

    /**
     * Ignores which observable fired and its argument; every notification just retries initialize.
     */
    @Override public void update(Observable o, Object arg) {
        initialize();
    }
}
