package com.quatetix.mscope.media.comm.client.service.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.media.comm.client.MediaCommApi;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AlgorithmType;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisRequest;

import java.util.Collections;

/**
 * Implementations are also Destroyable, so a holder must call destroy when the API is no longer
 * needed.
 */
public interface AnalysisApi extends MediaCommApi, Destroyable {

    /**
     * Null-object implementation: open and close do nothing, no algorithms or analyses are
     * reported, and deletes do nothing. Every request returns Analysis.NO_ANALYSIS, and the
     * service name is empty. None of its methods ever throws, so it can stand in wherever no
     * analysis service is available.
     */
    public static final AnalysisApi NO_ANALYSIS_API = new AnalysisApi() {

        @Override public void open(MediaReference mediaReference, AsynchronousDataClient<Analysis> asynchronousDataClient) {}

        @Override public void close(MediaReference mediaReference) {}


        @Override
        public Iterable<AlgorithmType> getAnalysisAlgorithms(MediaReference mediaReference) {
            return Collections.emptyList();
        }

        @Override
        public Iterable<Analysis> getAnalyses(MediaReference mediaReference) {
            return Collections.emptyList();
        }

        // Never throws, whatever analysisId is given.
        @Override public void deleteAnalysis(MediaReference mediaReference, int analysisId) throws AnalysisApiException {}

        @Override
        public Analysis requestAnalysis(AnalysisRequest request, MediaReference mediaReference)
                throws AnalysisApiException {
            return Analysis.NO_ANALYSIS;
        }

        @Override
        public String getServiceName() {
            return "";
        }

        @Override
        public void destroy() {}
    };

    /**
     * Informs the underlying AnalysisApi that the specified MediaReference is being viewed
     * and any data requested
     * from the Api regarding this MediaReference should be returned to the specified
     * AsynchronousDataClient.
     */
    public void open(MediaReference mediaReference, AsynchronousDataClient<Analysis> client);

    /**
     * Informs the underlying AnalysisApi that the specified MediaReference is no longer being viewed.
     */
    public void close(MediaReference mediaReference);

    /**
     * Requests a list of available analysis algorithms from the server
     * for the specified MediaReference
     * @param mediaReference MediaReference to get analysis algorithm types for.
     * @return an iterable of the algorithm types for the specified MediaReference
     * @throws AnalysisApiException If there is an error while requesting the algorithm types
     *
     */
    public Iterable<AlgorithmType> getAnalysisAlgorithms(MediaReference mediaReference) throws AnalysisApiException;

    /**
     * Returns an Iterable containing all analyses for the specified media resource
     * @param mediaReference  MediaReference to get analyses for.
     * @throws AnalysisApiException If there is an error while requesting the analyses
     *
     */
    public Iterable<Analysis> getAnalyses(MediaReference mediaReference) throws AnalysisApiException;

    /**
     * Deletes the analysis associated with the specified analysis id for the specified MediaReference
     * @param mediaReference the mediaReference the specified analysis id is associated with
     * @param analysisId the analysisId to delete
     * @throws AnalysisApiException If there is an error deleting the analysis
     */
    public void deleteAnalysis(MediaReference mediaReference, int analysisId) throws AnalysisApiException;

    /**
     * Requests a new analysis be run for the specified MediaReference
     * @param mediaReference  MediaReference to run the analysis on.
     * @return the analysis object associated with the analysis, if no exception is raised
     * @throws AnalysisApiException If there is an error requesting the analysis
     *
     */
    public Analysis requestAnalysis(AnalysisRequest request, MediaReference mediaReference) throws AnalysisApiException;
}
