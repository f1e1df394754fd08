/*
 * Implements the analysis service client on top of a MediaCommClient. Synchronous calls build
 * request parameters from the media reference, send GET or POST requests under the analysis
 * service name, and decode protobuf responses with AnalysisClientReaderWriter. For pushed updates,
 * the constructor registers one message router with the client, and open creates a receiver per
 * media item that connects itself and registers with that router. Pushed analyses then flow from
 * the client to the router, then to the receiver, then to the caller's AsynchronousDataClient.
 * close undoes this for one media item, and destroy undoes it for all of them.
 */
package com.quatetix.mscope.media.comm.client.service.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.MediaCommResponse;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AlgorithmType;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisRequest;
import com.quatetix.mscope.media.comm.service.analysis.AnalysisClientReaderWriter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class AnalysisApiImpl implements AnalysisApi, Destroyable {
    private final static Logger LOGGER = Logger.getLogger(AnalysisApiImpl.class);

    private final MediaCommClient mediaCommClient;
    private final AnalysisAsynchronousMessageRouter messageRouter;
    /**
     * Keyed by global media identifier, with at most one receiver per media item; open and close
     * assign the maps CollectionUtil returns instead of changing this one in place.
     */
    private Map<GlobalMediaIdentifier, AsynchronousDataReceiverImpl<Analysis>> dataReceivers;

    public AnalysisApiImpl(MediaCommClient mediaCommClient) {
        this.dataReceivers = Collections.emptyMap();
        this.messageRouter = new AnalysisAsynchronousMessageRouter();
        this.mediaCommClient = mediaCommClient;
        // From here on, pushed messages for the analysis service reach messageRouter; receivers
        // created by open register with it once they connect.
        mediaCommClient.registerServiceCallback(AnalysisConstants.SERVICE_NAME, messageRouter);
    }

    @Override public void destroy() {
        // destroy all data receivers and delete the registered service callback
        for(AsynchronousDataReceiverImpl<Analysis> receiver : dataReceivers.values()) {
            receiver.destroy();
        }
        // Reset before unregistering, so a later close finds no receiver and does not destroy one
        // a second time.
        dataReceivers = Collections.emptyMap();
        mediaCommClient.unregisterServiceCallback(AnalysisConstants.SERVICE_NAME);
        if(messageRouter != null) {
            messageRouter.destroy();
        }
    }

    @Override
    public synchronized void open(MediaReference mediaReference, AsynchronousDataClient<Analysis> client) {
        // open a new data receiver that forwards data for the specified MediaReference to the client
        try {
            // The receiver connects itself as soon as the client is ready. Any failure, including
            // one from its constructor, is only logged, and nothing is recorded for this media.
            // A receiver already open for this media is closed first.
            close(mediaReference);
            dataReceivers = CollectionUtil.addToCopy(mediaReference.getGlobalMediaIdentifier(),
                    new AsynchronousDataReceiverImpl<>(
                            mediaReference, getServiceName(), client, mediaCommClient, messageRouter),
                    dataReceivers);
        } catch(Exception e) {
            LOGGER.error("Error opening mediaComm connection", e);
        }
    }

    @Override
    public synchronized void close(MediaReference mediaReference) {
        // close the data receiver associated with the specified MediaReference
        try {
            // A missing entry is a no-op, which open relies on when it calls close for media that
            // has no receiver yet.
            AsynchronousDataReceiverImpl<Analysis> receiver =
                    dataReceivers.get(mediaReference.getGlobalMediaIdentifier());
            if(receiver != null) {
                receiver.destroy();
                // The receiver is destroyed before removal, so its server connection and router
                // entry are gone by the time the map stops listing it.
                dataReceivers = CollectionUtil.removeFromCopy(
                        mediaReference.getGlobalMediaIdentifier(), dataReceivers);
            }
        } catch(Exception e) {
            LOGGER.error("Error closing the mediaComm connection", e);
        }
    }

    @Override
    public Iterable<AlgorithmType> getAnalysisAlgorithms(MediaReference mediaReference) throws AnalysisApiException {
        try {
            Map<String, String> parameters = new HashMap<>();
            // Media parameters are copied into a new map because getRequest adds outputType to
            // whatever map it receives.
            parameters.putAll(mediaReference.getMediaParameters());

            MediaCommResponse response = getRequest(AnalysisConstants.Action.GET_ALGORITHM_TYPES, parameters);
            return AnalysisClientReaderWriter.readAlgorithmTypes(response.getAsBytes());
        } catch(Exception e) {
            // This also catches failures from getRequest, so a request error surfaces with this
            // parsing message and the original error two causes deep.
            throw new AnalysisApiException("Error parsing algorithm list.", e);
        }
    }

    @Override
    public void deleteAnalysis(MediaReference mediaReference, int analysisId) throws AnalysisApiException {
        try {
            Map<String, String> analysisParameters = new HashMap<>();
            analysisParameters.putAll(mediaReference.getMediaParameters());
            // The key matches ANALYSIS_ID_PARAMETER; for example, id 7 is sent as the string "7".
            analysisParameters.put("analysisId", String.valueOf(analysisId));
            // Sent as a POST with an empty body; the response is ignored, so success means only
            // that no exception was raised.
            postRequest(AnalysisConstants.Action.DELETE_ANALYSIS, analysisParameters, new byte[0]);
        } catch(Exception e) {
            throw new AnalysisApiException("Error deleting analysis.", e);
        }
    }

    @Override
    public Iterable<Analysis> getAnalyses(MediaReference mediaReference)
            throws AnalysisApiException {

        // get the list of analyses for the specified media resource
        Map<String, String> parameters = new HashMap<>();
        parameters.putAll(mediaReference.getMediaParameters());

        // This call sits outside the try, so a request failure propagates as the
        // AnalysisApiException from getRequest, and only decoding errors get the parsing message
        // below.
        MediaCommResponse response = getRequest(AnalysisConstants.Action.GET_ANALYSES, parameters);
        try {
            return AnalysisClientReaderWriter.readAnalyses(response.getAsBytes());
        } catch(Exception e) {
            throw new AnalysisApiException("Error parsing analyses results", e);
        }
    }

    @Override
    public Analysis requestAnalysis(AnalysisRequest analysisRequest,
                                    MediaReference mediaReference) throws AnalysisApiException {
        try {
            Map<String, String> analysisParameters = new HashMap<>();
            analysisParameters.putAll(mediaReference.getMediaParameters());
            // The AnalysisRequest is serialized into the protobuf body while the media parameters
            // travel as request parameters; the response is decoded as a single Analysis.
            MediaCommResponse response = postRequest(AnalysisConstants.Action.REQUEST_ANALYSIS, analysisParameters,
                    AnalysisClientReaderWriter.writeAnalysisRequest(analysisRequest));

            return AnalysisClientReaderWriter.readAnalysis(response.getAsBytes());
        } catch(Exception e) {
            throw new AnalysisApiException("Error requesting analysis.", e);
        }
    }

    @Override
    public String getServiceName() {
        return AnalysisConstants.SERVICE_NAME;
    }

    /**
     * Works like the base-class helper but takes an Action, whose enum name, such as GET_ANALYSES,
     * becomes the operation string, and wraps any failure in an AnalysisApiException with no
     * message of its own.
     */
    private MediaCommResponse getRequest(AnalysisConstants.Action operation, Map<String, String> parameters)
            throws AnalysisApiException {
        try {
            parameters.put("outputType", "protobuf");
            return mediaCommClient.getRequest(AnalysisConstants.SERVICE_NAME, operation.toString(), parameters);
        } catch(Exception e) {
            throw new AnalysisApiException(e);
        }
    }

    /**
     * POST counterpart of getRequest with a protobuf body; it also writes outputType into the
     * caller's map.
     */
    private MediaCommResponse postRequest(AnalysisConstants.Action operation, Map<String, String> parameters, byte[] payload)
            throws AnalysisApiException {
        try {
            parameters.put("outputType", "protobuf");
            return mediaCommClient.postRequest(AnalysisConstants.SERVICE_NAME, operation.toString(), parameters, "application/x-protobuf", payload);
        } catch(Exception e) {
            throw new AnalysisApiException(e);
        }
    }
}
