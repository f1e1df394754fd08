/*
 * Connects a remote analysis service to the viewer's mutable models. register opens a callback
 * client and queues loading of the available algorithms and the existing analyses. requestAnalysis
 * and deleteAnalysis each queue one service call, and unregister stops updates. Every service call
 * runs as a process on the supplied executor rather than on the caller's thread, and results are
 * written back through giveWriteAccessTo on the relevant model. Analyses pushed by the service
 * reach the callback client, which finds the matching per-analysis model by ID and overwrites its
 * fields through AnalysisUpdateClient. The object returned by register is the handle that must be
 * passed to unregister.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.NoInputNoOutputExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MTuple;
import com.quatetix.mscope.media.comm.client.service.analysis.AnalysisApi;
import com.quatetix.mscope.media.comm.client.service.analysis.AsynchronousDataClient;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AlgorithmType;
import com.quatetix.mscope.media.comm.client.service.analysis.data.Analysis;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisRequestImpl;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AnalysisResultImage;
import com.quatetix.mscope.media.comm.client.service.analysis.data.AsynchCRUDAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps no per-media state itself; each register call creates its own callback client, so one
 * instance can serve several media references.
 */
public class AnalysisApiClient {

    private final AnalysisApi analysisApi;

    private final Executor apiCallExecutor;

    /**
     * Attached only to the request and delete executables; the register, load and unregister
     * processes are queued without it.
     */
    private final FailureHandler failureHandler;

    public AnalysisApiClient(AnalysisApi analysisApi,
                             Executor apiCallExecutor,
                             FailureHandler failureHandler) {
        this.analysisApi = analysisApi;
        this.apiCallExecutor = apiCallExecutor;
        this.failureHandler = failureHandler;
    }

    /**
     * Opens the callback client and loads initial analyses and algorithm information
     *
     * @return the registration
     */
    public Object register(MediaReference mediaReference, MutableModelNG<ImageAnalysisParameter> model) {
        // The callback client is created first so that the same instance is both handed to open
        // and returned as the registration handle.
        ApiCallBackClient callBackClient = new ApiCallBackClient(mediaReference, model);

        // The three processes are queued in the order open, algorithms, analyses, but whether they
        // run in that order depends on the executor. AnalysesLoadProcess looks up each analysis's
        // algorithm in the available-algorithms map. If that map is not filled yet, the lookup
        // misses and an AnalysisAlgorithmImpl built from the analysis itself is stored instead.
        apiCallExecutor.execute(new RegisterProcess(callBackClient, analysisApi));
        apiCallExecutor.execute(new AlgorithmLoadProcess(mediaReference, model, analysisApi));
        apiCallExecutor.execute(new AnalysesLoadProcess(mediaReference, model, analysisApi));

        // Returned as Object, so callers can do nothing with it except hand it back to unregister.
        return callBackClient;
    }

    /**
     * Unregisters the registration, will stop updates to the model.
     */
    public void unregister(Object clientRegistration) {
        // Any object not created by register is ignored without error, and so is null, because
        // instanceof is false for null.
        if (clientRegistration instanceof ApiCallBackClient) {
            ApiCallBackClient callBackClient = (ApiCallBackClient) clientRegistration;
            // destroy runs on the caller's thread before the close is queued, so pushed updates
            // that arrive before the close actually happens are already dropped by the active
            // check.
            callBackClient.destroy();
            apiCallExecutor.execute(new UnregisterProcess(callBackClient, analysisApi));
        }
    }

    public void requestAnalysis(final MutableModelNG<AnalysisParameter> analysisModel,
                                final MediaReference mediaReference) {

        // Wrapping the process allows two handlers to be attached: the general failure handler,
        // and one that moves the analysis state from SUBMITTING back to NEW when the request
        // throws.
        NoInputNoOutputExecutable executable =
            new NoInputNoOutputExecutable(new AnalysisRequestProcess(analysisModel, mediaReference, analysisApi));
        executable.addExceptionHandler(failureHandler);
        executable.addExceptionHandler(new ResetAnalysisStateFailureHandler(analysisModel));

        apiCallExecutor.execute(executable);
    }

    public void deleteAnalysis(final int id,
                               final MutableModelNG<ImageAnalysisParameter> analysesModel,
                               final MediaReference mediaReference) {
        // Rejected on the caller's thread before anything is queued; for example,
        // deleteAnalysis(0, ...) throws immediately and never reaches the service.
        if (id <= 0) {
            throw new IllegalArgumentException("Cannot delete analysis without valid ID");
        }

        // Only the general failure handler is attached here, so a failed delete leaves the model
        // state untouched.
        NoInputNoOutputExecutable executable = new NoInputNoOutputExecutable(
            new AnalysisDeleteProcess(id, analysesModel, mediaReference, analysisApi));

        executable.addExceptionHandler(failureHandler);
        apiCallExecutor.execute(executable);
    }

    /**
     * Receives analyses pushed by the service for one media reference and applies them to the
     * image-level model until destroy is called.
     */
    private static class ApiCallBackClient implements AsynchronousDataClient<Analysis>, Destroyable {

        private final MediaReference mediaReference;
        private final MutableModelNG<ImageAnalysisParameter> model;

        /**
         * volatile because destroy may be called on a different thread from the one running the
         * write access that reads this flag.
         */
        private volatile boolean active = true;

        private ApiCallBackClient(MediaReference mediaReference, MutableModelNG<ImageAnalysisParameter> model) {
            this.mediaReference = mediaReference;
            this.model = model;
        }

        @Override
        public void destroy() {
            active = false;
        }

        @Override
        public void receiveAsynchronousData(List<Analysis> payload, AsynchCRUDAction action) {
            // Only UPDATE payloads are applied; every other action is ignored. New analyses
            // therefore enter the model only through the initial load or through a request.
            switch (action) {
                case UPDATE:
                    // Each analysis in the payload gets its own write access on the image model.
                    for (Analysis analysis : payload) {
                        updateAnalysis(analysis);
                    }
                    break;
                default: // do nothing
            }
        }

        public MediaReference getMediaReference() {
            return mediaReference;
        }

        private void updateAnalysis(final Analysis analysis) {
            model.giveWriteAccessTo(new ModelNGWriteClient<ImageAnalysisParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
                    // Checked inside the write access rather than before requesting it, so an
                    // update that was already waiting when destroy ran is still discarded.
                    if (!active) {
                        return;
                    }

                    // When no held analysis has this ID, getAnalysis returns the NO_ANALYSIS
                    // placeholder instead of null, so no null check is needed here.
                    MutableModelNG<AnalysisParameter> analysisModel = getAnalysis(analysis.getAnalysisId(), modelAccess);
                    if (!analysisModel.isLocked()) {
                        // The two-argument AnalysisUpdateClient carries no image model, so pushed
                        // updates never run the algorithm lookup at the end of that client's
                        // write.
                        analysisModel.giveWriteAccessTo(new AnalysisUpdateClient(analysis, ApiCallBackClient.this.mediaReference));
                    }
                }
            });
        }

        /**
         * Scans the analyses list linearly and returns the first model whose ID equals id, so if
         * two models share an ID only the first receives updates.
         */
        private MutableModelNG<AnalysisParameter> getAnalysis(int id, ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
            for (MutableModelNG<AnalysisParameter> analysis : modelAccess.getMutableValue(ImageAnalysisParameter.ANALYSES_PARAMETER)) {
                if (analysis.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER) == id) {
                    return analysis;
                }
            }
            return AnalysisParameter.NO_ANALYSIS;
        }
    }

    private static class RegisterProcess extends AbstractNoInputNoOutputProcess {
        private final ApiCallBackClient callBackClient;
        private final AnalysisApi analysisApi;

        private RegisterProcess(ApiCallBackClient callBackClient, AnalysisApi analysisApi) {
            this.callBackClient = callBackClient;
            this.analysisApi = analysisApi;
        }

        @Override
        protected void process() throws Exception {
            // Passes the callback client as the receiver, so analyses pushed for this media
            // reference from now on go to receiveAsynchronousData.
            analysisApi.open(callBackClient.getMediaReference(), callBackClient);
        }
    }

    private static class UnregisterProcess extends AbstractNoInputNoOutputProcess {
        private final ApiCallBackClient callBackClient;
        private final AnalysisApi analysisApi;

        private UnregisterProcess(ApiCallBackClient callBackClient, AnalysisApi analysisApi) {
            this.callBackClient = callBackClient;
            this.analysisApi = analysisApi;
        }

        @Override
        protected void process() throws Exception {
            // Closes by media reference alone; the client itself was already deactivated by
            // unregister before this process was queued.
            analysisApi.close(callBackClient.getMediaReference());
        }
    }

    private static class AlgorithmLoadProcess extends AbstractNoInputNoOutputProcess {

        private final MediaReference mediaReference;
        private final MutableModelNG<ImageAnalysisParameter> model;
        private final AnalysisApi analysisApi;

        private AlgorithmLoadProcess(MediaReference mediaReference, MutableModelNG<ImageAnalysisParameter> model, AnalysisApi analysisApi) {
            this.mediaReference = mediaReference;
            this.model = model;
            this.analysisApi = analysisApi;
        }

        @Override
        protected void process() throws Exception {
            // The remote call is made before write access is requested, so the model is not held
            // while the service responds.
            final Iterable<AlgorithmType> algorithms = analysisApi.getAnalysisAlgorithms(mediaReference);
            model.giveWriteAccessTo(new ModelNGWriteClient<ImageAnalysisParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
                    for (AlgorithmType algorithmType : algorithms) {
                        AnalysisAlgorithm algorithm = new AnalysisAlgorithmImpl(algorithmType);
                        // Keyed by the algorithm identifier, so a later algorithm with the same
                        // identifier replaces the earlier entry.
                        modelAccess.putElement(ImageAnalysisParameter.AVAILABLE_ALGORITHMS_PARAMETER, algorithm.getIdentifier(), algorithm);
                    }
                }
            });
        }
    }

    private static class AnalysesLoadProcess extends AbstractNoInputNoOutputProcess {

        private final MutableModelNG<ImageAnalysisParameter> model;
        private final AnalysisApi analysisApi;
        private final MediaReference mediaReference;

        private AnalysesLoadProcess(MediaReference mediaReference, MutableModelNG<ImageAnalysisParameter> model, AnalysisApi analysisApi) {
            this.mediaReference = mediaReference;
            this.model = model;
            this.analysisApi = analysisApi;
        }

        @Override
        protected void process() throws Exception {
            // Each analysis gets a fresh per-analysis model that is fully populated by
            // AnalysisUpdateClient before it is added to the analyses list.
            final Iterable<Analysis> analyses = analysisApi.getAnalyses(mediaReference);
            model.giveWriteAccessTo(new ModelNGWriteClient<ImageAnalysisParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
                    for (Analysis analysis : analyses) {
                        MutableModelNG<AnalysisParameter> analysisModel
                            = new SimpleModelNGImpl<AnalysisParameter>(AnalysisParameter.ANALYSIS_PARAMETER_SET);
                        // The three-argument form passes the image model, so the write can resolve
                        // the algorithm from the available-algorithms map.
                        analysisModel.giveWriteAccessTo(new AnalysisUpdateClient(analysis, mediaReference, model));
                        modelAccess.addElement(ImageAnalysisParameter.ANALYSES_PARAMETER, analysisModel);
                    }
                }
            });
        }
    }

    private static class AnalysisRequestProcess extends AbstractNoInputNoOutputProcess {

        private final MutableModelNG<AnalysisParameter> model;
        private final MediaReference mediaReference;
        private final AnalysisApi analysisApi;

        private AnalysisRequestProcess(MutableModelNG<AnalysisParameter> model,
                                       MediaReference mediaReference,
                                       AnalysisApi analysisApi) {
            this.model = model;
            this.mediaReference = mediaReference;
            this.analysisApi = analysisApi;
        }

        @Override
        protected void process() throws Exception {
            // Copies the model's key/value tuples into name-value pairs, keeping their iteration
            // order.
            List<NameValuePair> parameters = new LinkedList<NameValuePair>();
            for (MTuple<String, String> parameter : model.getValue(AnalysisParameter.PARAMETERS_PARAMETER)) {
                parameters.add(new ImmutableNameValuePair(parameter.key, parameter.value));
            }

            AnalysisAlgorithm algorithm = model.getValue(AnalysisParameter.ALGORITHM_PARAMETER);
            // All values are read from the model when the process runs on the executor, not when
            // requestAnalysis was called, so edits made in between are included.
            final Analysis savedAnalysis = analysisApi.requestAnalysis(new AnalysisRequestImpl(algorithm.getAlgorithmProviderId(),
                                                                                               algorithm.getAlgorithmId(),
                                                                                               model.getValue(AnalysisParameter.TITLE_PARAMETER),
                                                                                               model.getValue(AnalysisParameter.DESCRIPTION_PARAMETER),
                                                                                               model.getValue(AnalysisParameter.AREA_PARAMETER),
                                                                                               0,
                                                                                               parameters), mediaReference);

            model.giveWriteAccessTo(new ModelNGWriteClient<AnalysisParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
                    // A returned NO_ANALYSIS placeholder marks the analysis FAILED. If the service
                    // throws instead, execution never reaches this point and the failure handlers
                    // run.
                    if (savedAnalysis != Analysis.NO_ANALYSIS) {
                        // Storing the returned ID is what lets later pushed updates find this
                        // model through getAnalysis.
                        modelAccess.setValue(AnalysisParameter.ANALYSIS_ID_PARAMETER, savedAnalysis.getAnalysisId());

                        // Only update state if it has not already been updated (will be at 'submitting' stage)
                        // by the API callback
                        if (modelAccess.getValue(AnalysisParameter.STATE_PARAMETER) == ClientAnalysisState.SUBMITTING) {
                            modelAccess.setValue(AnalysisParameter.STATE_PARAMETER, ClientAnalysisState.SUBMITTED);
                        }
                    } else {
                        modelAccess.setValue(AnalysisParameter.STATE_PARAMETER, ClientAnalysisState.FAILED);
                    }
                }
            });
        }
    }

    private static class AnalysisDeleteProcess extends AbstractNoInputNoOutputProcess {

        private final int id;
        private final MutableModelNG<ImageAnalysisParameter> analysesModel;
        private final MediaReference mediaReference;
        private final AnalysisApi analysisApi;

        private AnalysisDeleteProcess(int id,
                                      MutableModelNG<ImageAnalysisParameter> analysesModel,
                                      MediaReference mediaReference,
                                      AnalysisApi analysisApi) {
            this.id = id;
            this.analysesModel = analysesModel;
            this.mediaReference = mediaReference;
            this.analysisApi = analysisApi;
        }

        @Override
        protected void process() throws Exception {
            // The remote delete comes first; if it throws, the write below never runs and the
            // analysis stays in the model.
            analysisApi.deleteAnalysis(mediaReference, id);
            analysesModel.giveWriteAccessTo(new ModelNGWriteClient<ImageAnalysisParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
                    // Every model whose ID matches is removed, not just the first.
                    for (ModelNG<AnalysisParameter> m : modelAccess.getValue(ImageAnalysisParameter.ANALYSES_PARAMETER)) {
                        if (m.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER) == id) {
                            modelAccess.removeElement(ImageAnalysisParameter.ANALYSES_PARAMETER, m);
                        }
                    }
                }
            });
        }
    }

    /**
     * Attached only to analysis requests. It runs when the request process throws, and it leaves
     * any state other than SUBMITTING unchanged.
     */
    private static class ResetAnalysisStateFailureHandler implements FailureHandler {

        private final MutableModelNG<AnalysisParameter> model;

        private ResetAnalysisStateFailureHandler(MutableModelNG<AnalysisParameter> model) {
            this.model = model;
        }

        @Override
        public void handleFailure(ProcessExecutable executable, Exception e) {
            model.giveWriteAccessTo(new ModelNGWriteClient<AnalysisParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
                    // Only revert state if still at submitting status.
                    if (modelAccess.getValue(AnalysisParameter.STATE_PARAMETER) == ClientAnalysisState.SUBMITTING) {
                        modelAccess.setValue(AnalysisParameter.STATE_PARAMETER, ClientAnalysisState.NEW);
                    }
                }
            });
        }
    }

    /**
     * Copies one service Analysis into a per-analysis model. It is used both by the initial load,
     * with the image model, and by pushed updates, without it.
     */
    private static class AnalysisUpdateClient implements ModelNGWriteClient<AnalysisParameter> {

        private final Analysis analysis;
        private final MediaReference mediaReference;
        private final ModelNG<ImageAnalysisParameter> model;

        private AnalysisUpdateClient(Analysis analysis, MediaReference mediaReference) {
            // A null image model disables the algorithm lookup at the end of accessMutableModel.
            this(analysis, mediaReference, null);
        }

        private AnalysisUpdateClient(Analysis analysis, MediaReference mediaReference, ModelNG<ImageAnalysisParameter> model) {
            this.analysis = analysis;
            this.mediaReference = mediaReference;
            this.model = model;
        }

        @Override
        public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
            modelAccess.setValue(AnalysisParameter.ANALYSIS_ID_PARAMETER, analysis.getAnalysisId());
            modelAccess.setValue(AnalysisParameter.TITLE_PARAMETER, analysis.getTitle());
            modelAccess.setValue(AnalysisParameter.DESCRIPTION_PARAMETER, analysis.getDescription());
            modelAccess.setValue(AnalysisParameter.AREA_PARAMETER, analysis.getRelativeArea());
            modelAccess.setValue(AnalysisParameter.RESULT_TEXT_PARAMETER, analysis.getResultsAsString());
            modelAccess.setValue(AnalysisParameter.RESULT_IMAGES_PARAMETER, analysis.getResultImages());
            // Records the media reference on each analysis model, so that model can be used on its
            // own without the image model.
            modelAccess.setValue(AnalysisParameter._MEDIA_REFERENCE_PARAMETER, mediaReference);

            // Parameters are put by name, so entries with the same name are overwritten and names
            // missing from this analysis keep their old values.
            for (NameValuePair nvp : analysis.getParameterValues()) {
                modelAccess.putElement(AnalysisParameter.PARAMETERS_PARAMETER, nvp.getName(), nvp.getValue());
            }

            // Add a retrieval status for result images that have no status yet
            for (AnalysisResultImage resImg : analysis.getResultImages()) {
                // Existing statuses are kept, so a repeated update does not reset a status already
                // recorded for that image back to IMAGE_MISSING.
                if (!modelAccess.containsKey(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, resImg.getReference())) {
                    modelAccess.putElement(AnalysisParameter.RESULT_IMAGES_STATUS_PARAMETER, resImg.getReference(), ImageRetrievalStatus.IMAGE_MISSING);
                }
            }

            // The state is replaced only when its API state differs from the incoming one. For
            // example, a client state whose API state already matches the analysis keeps its
            // client-side value instead of being replaced by getForApiState's choice.
            if (modelAccess.getValue(AnalysisParameter.STATE_PARAMETER).getApiState() != analysis.getState()) {
                modelAccess.setValue(AnalysisParameter.STATE_PARAMETER, ClientAnalysisState.getForApiState(analysis.getState()));
            }

            // If the algorithm parameter is not set and we have the model it comes from we can look up the
            // algorithm if valid.
            if (modelAccess.getValue(AnalysisParameter.ALGORITHM_PARAMETER) == AnalysisAlgorithm.NO_ALGORITHM
                    && model != null) {
                AnalysisAlgorithm algorithm
                    = model.getValue(ImageAnalysisParameter.AVAILABLE_ALGORITHMS_PARAMETER, AnalysisUtil.getAlgorithmIdentifier(analysis));
                // If the identifier is not among the loaded algorithms, an algorithm built from
                // the analysis itself is stored, so the parameter never stays NO_ALGORITHM once
                // this branch runs.
                if (algorithm != null) {
                    modelAccess.setValue(AnalysisParameter.ALGORITHM_PARAMETER, algorithm);
                } else {
                    modelAccess.setValue(AnalysisParameter.ALGORITHM_PARAMETER, new AnalysisAlgorithmImpl(analysis));
                }
            }
        }
    }
}
