package com.quatetix.mscope.media.comm.client.service.analysis;

import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;

import java.util.List;

public interface AsynchronousDataReceiver<T> {

    /**
     * Shared no-op receiver; routers cast it to their element type, which works because it never
     * reads the payload.
     */
    public static final AsynchronousDataReceiver<?> NOTHING_RECEIVER = new AsynchronousDataReceiver<Object>() {
        @Override
        public void receiveAsynchronousData(List<Object> payLoad, AsynchCRUDAction action) {

        }
    };

    /**
     * Called by the MediaComm layer when updates such as new analyses are received from the server
     */
    public void receiveAsynchronousData(List<T> payLoad, AsynchCRUDAction action);
}
