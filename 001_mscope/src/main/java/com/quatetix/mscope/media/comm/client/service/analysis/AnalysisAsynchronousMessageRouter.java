/*
 * Dispatches pushed analysis messages to per-resource receivers. Each protobuf message is decoded
 * into a resource id, a CRUD action and one Analysis, and is handed to the receiver registered
 * under that id. Receivers register and unregister through addDataReceiver and deleteDataReceiver,
 * which replace the volatile map under the lock, so handleNewMessage reads it without locking.
 */
package com.quatetix.mscope.media.comm.client.service.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.MessageListener;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisClientReaderWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;

public class AnalysisAsynchronousMessageRouter implements AsynchronousDataCallbackMultiplexer<Analysis>, MessageListener, Destroyable{
    private final static Logger LOGGER = Logger.getLogger(AnalysisAsynchronousMessageRouter.class);

    /**
     * Maps a resource id to its receiver; the ids come from MediaCommClient.open in
     * AsynchronousDataReceiverImpl.
     */
    private volatile Map<String, AsynchronousDataReceiver<Analysis>> dataReceivers;

    public AnalysisAsynchronousMessageRouter() {
        this.dataReceivers = Collections.emptyMap();
    }

    @Override
    public void handleNewMessage(MediaCommResponse message) {
        // route the incoming message to the correct data client based upon the contained resource id
        if("application/x-protobuf".equalsIgnoreCase(message.getContentType())) {
            try {
                // A decoding or delivery failure is logged here and not rethrown to the client
                // that delivered the message.
                Tuple3<String, AsynchCRUDAction, Analysis> data = AnalysisClientReaderWriter.readPushMessage(message.getAsBytes());
                // The single Analysis is wrapped in a one-element list to fit the receiver's
                // list-based interface.
                this.getReceiverByResourceId(data._1).receiveAsynchronousData(
                        Arrays.asList(data._3), data._2);
            } catch(Exception e) {
                LOGGER.error("Error receiving an asynchronous analysis message", e);
            }
        }

    }

    @Override
    public void destroy() {
        dataReceivers = Collections.emptyMap();
    }

    private AsynchronousDataReceiver<Analysis> getReceiverByResourceId(String resourceId) {
        AsynchronousDataReceiver<Analysis> dataReceiver = dataReceivers.get(resourceId);
        if (dataReceiver != null) {
            return dataReceiver;
        } else {
            // Messages for unknown or already removed resource ids go to the shared receiver that
            // ignores them; the unchecked cast has no effect on behaviour because that receiver
            // never reads the payload.
            return (AsynchronousDataReceiver<Analysis>) AsynchronousDataReceiver.NOTHING_RECEIVER;
        }
    }

    @Override
    public synchronized void addDataReceiver(String resourceId, AsynchronousDataReceiver<Analysis> dataReceiver) {
        dataReceivers = CollectionUtil.addToCopy(resourceId, dataReceiver, dataReceivers);
    }

    @Override
    public synchronized void deleteDataReceiver(String resourceId) {
        dataReceivers = CollectionUtil.removeFromCopy(resourceId, dataReceivers);
    }
}
