/*
 * Converts between protobuf wire bytes and the client-side analysis model. It parses lists of
 * algorithm types, single or listed analyses and push notifications, and it serialises analysis
 * requests. Each public read method parses one message with the generated parseFrom, whose parse
 * failures surface as IOException, and then delegates to private mappers. getAnalysis is shared by
 * the list, single and push paths, so all three build analyses the same way. The class holds no
 * state, so its static methods may be called in any order.
 */
package com.quatetix.mscope.media.comm.service.analysis;

import com.quatetix.mscope.analysis.api.AnalysisState;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AlgorithmType;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AlgorithmTypeImpl;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisImpl;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisRequest;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImageImpl;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnalysisClientReaderWriter {

    /**
     * Keeps message order. The list is presized to the repeated-field count, so a message with no
     * algorithms yields an empty list rather than null.
     */
    public static Iterable<AlgorithmType> readAlgorithmTypes(byte[] rawData) throws IOException {
        AnalysisProtos.AnalysisProviderAlgorithmListMsg msg = AnalysisProtos.AnalysisProviderAlgorithmListMsg.parseFrom(rawData);
        List<AlgorithmType> algorithms = new ArrayList<>(msg.getAlgorithmsCount());
        for (AnalysisProtos.AnalysisAlgorithmMsg algorithmMsg : msg.getAlgorithmsList()) {
            algorithms.add(getAlgorithmType(algorithmMsg));
        }
        return algorithms;
    }

    /**
     * Copies each field straight from the message. The provider id comes before the algorithm id
     * in this constructor call.
     */
    private static AlgorithmType getAlgorithmType(AnalysisProtos.AnalysisAlgorithmMsg msg) {
        return new AlgorithmTypeImpl(msg.getProviderId(), msg.getId(), msg.getName(),
                msg.getEnabled(), msg.getAreaRequired(), msg.getParametersList());
    }

    /**
     * Same pattern as readAlgorithmTypes: order is kept, and each entry goes through getAnalysis.
     */
    public static Iterable<Analysis> readAnalyses(byte[] rawData) throws IOException {
        AnalysisProtos.AnalysisListMsg msg = AnalysisProtos.AnalysisListMsg.parseFrom(rawData);
        List<Analysis> analyses = new ArrayList<>(msg.getAnalysesCount());
        for (AnalysisProtos.AnalysisMsg analysisMsg : msg.getAnalysesList()) {
            analyses.add(getAnalysis(analysisMsg));
        }
        return analyses;
    }

    public static Analysis readAnalysis(byte[] rawData) throws IOException {
        return getAnalysis(AnalysisProtos.AnalysisMsg.parseFrom(rawData));
    }

    /**
     * Results are optional in the message. When they are absent, both the result images and the
     * result data become empty lists, never null, so callers can iterate without checks. State
     * falls back to NO_STATE through getState.
     */
    private static Analysis getAnalysis(AnalysisProtos.AnalysisMsg msg) {
        Iterable<AnalysisResultImage> resImages;
        Iterable<NameValuePair> results;
        if (msg.hasResults()) {
            resImages = readResultImages(msg.getResults().getResultImagesList());
            results = GeneralClientReaderWriter.readNameValuePairs(msg.getResults().getResultDataList());
        } else {
            resImages = Collections.emptyList();
            results = Collections.emptyList();
        }
        return new AnalysisImpl(msg.getId(), msg.getProviderId(), msg.getAlgorithmId(),
                msg.getTitle(), msg.getDescription(), getState(msg), GeneralClientReaderWriter.readRelativeArea(msg.getArea()),
                msg.getZLevelIndex(),GeneralClientReaderWriter.readNameValuePairs(msg.getParametersList()), 
                resImages, results);
    }
    
    /**
     * An empty input returns the shared immutable empty list. Otherwise each image keeps its
     * reference as sent.
     */
    private static Iterable<AnalysisResultImage> readResultImages(
            List<AnalysisProtos.AnalysisResultMsg.ResultImage> msgs) {
        if (msgs.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<AnalysisResultImage> imgs = new LinkedList<>();
            for (AnalysisProtos.AnalysisResultMsg.ResultImage msg : msgs) {
                // An absent name or description becomes an empty string, so
                // AnalysisResultImageImpl never receives null for either.
                String name = msg.hasName() && msg.getName() != null ? msg.getName() : "";
                String description = msg.hasDescription() && msg.getDescription() != null ? msg.getDescription() : "";
                imgs.add(new AnalysisResultImageImpl(msg.getReference(),
                        name, description));
            }
            return imgs;
        }
    }
    
    /**
     * Tells an unset state field apart from a set one. Only a present state is mapped; an absent
     * one reads as NO_STATE.
     */
    private static AnalysisState getState(AnalysisProtos.AnalysisMsg msg) {
        if (msg.hasState()) {
            return getState(msg.getState());
        } else {
            return AnalysisState.NO_STATE;
        }
    }

    /**
     * Maps wire states to AnalysisState, adding the ANALYSIS_ prefix for the last three. Any value
     * not listed maps to NO_STATE rather than throwing.
     */
    private static AnalysisState getState(AnalysisProtos.AnalysisStateMsg msg) {
        switch (msg.getState()) {
            case CREATED:
                return AnalysisState.CREATED;
            case REQUEST_SUBMITTED:
                return AnalysisState.ANALYSIS_REQUEST_SUBMITTED;
            case IN_PROGRESS:
                return AnalysisState.ANALYSIS_IN_PROGRESS;
            case COMPLETE:
                return AnalysisState.ANALYSIS_COMPLETE;
            case FAILED:
                return AnalysisState.ANALYSIS_FAILED;
            default:
                return AnalysisState.NO_STATE;
        }
    }

    /**
     * Returns the tuple (resource id, action, analysis). An unset analysis field yields protobuf's
     * default message, so an analysis is still built from default field values. A push type not
     * listed in getAction throws IllegalArgumentException, which is not an IOException.
     */
    public static Tuple3<String, AsynchCRUDAction, Analysis> readPushMessage(byte[] rawData)
            throws IOException {
        AnalysisProtos.AnalysisPushMsg msg = AnalysisProtos.AnalysisPushMsg.parseFrom(rawData);
        return new Tuple3<>(msg.getResourceId(), getAction(msg.getType()), getAnalysis(msg.getAnalysis()));
    }

    private static AsynchCRUDAction getAction(AnalysisProtos.AnalysisPushMsg.Type type) {
        switch (type) {
            case CREATED:
                return AsynchCRUDAction.CREATE;
            case UPDATED:
                return AsynchCRUDAction.UPDATE;
            case DELETED:
                return AsynchCRUDAction.DELETE;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Protobuf builder setters reject null, so the title and description must be non-null. The
     * area and parameters go through the shared GeneralClientReaderWriter writers, the
     * counterparts of the readers getAnalysis uses.
     */
    public static byte[] writeAnalysisRequest(AnalysisRequest analysisRequest) {
        return AnalysisProtos.AnalysisRequestMsg.newBuilder()
                .setProviderId(analysisRequest.getAlgorithmProviderId())
                .setAlgorithmId(analysisRequest.getAlgorithmId())
                .setTitle(analysisRequest.getTitle())
                .setDescription(analysisRequest.getDescription())
                .setArea(GeneralClientReaderWriter.writeRelativeArea(analysisRequest.getArea()))
                .setZLevelIndex(analysisRequest.getZLevelIndex())
                .addAllParameters(GeneralClientReaderWriter.writeNameValuePairs(analysisRequest.getParameters()))
                .build().toByteArray();
    }
}
