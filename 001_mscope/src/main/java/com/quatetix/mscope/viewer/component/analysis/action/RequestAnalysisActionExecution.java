/*
 * Handles an analysis request by adding a new analysis model to the image analysis model and then
 * sending it to the server. Inside the write access given by the superclass, it builds a
 * standalone analysis model and fills it from the request. It gives the analysis a negative id and
 * the state NEW, appends it to the analyses list, and moves it from NEW to SUBMITTING. Only then
 * does it call the API client with the analysis and the slide media reference of the displayed
 * slide. The model changes therefore happen before the server call is made.
 */
package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.component.analysis.AnalysisApiClient;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;
import com.quatetix.mscope.viewer.component.analysis.AnalysisRequest;
import com.quatetix.mscope.viewer.component.analysis.ClientAnalysisState;
import com.quatetix.mscope.viewer.component.analysis.ImageAnalysisParameter;

/**
 * An action that, on instantiation, triggers an actual analysis request
 * with specific parameters.<br/>
 * It manipulates the model immediately
 */
class RequestAnalysisActionExecution
        extends AbstractModelActionExecutionWithParam<AnalysisRequest,
        ImageAnalysisParameter> {

    /**
     * The same model passed to the superclass, kept here for reading the current number of
     * analyses while the id is being derived.
     */
    private final ModelNG<ImageAnalysisParameter> model;
    private final AnalysisApiClient apiClient;
    /**
     * Read at submission time for the slide media reference; the displayed slide description is
     * not cached.
     */
    private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;

    /**
     * Sole constructor.
     * @param model The image analysis model for collecting the analysis instances.
     * @param apiClient Client for API access to the server by the analysis actions.
     * @param mediaDescriptionProvider Provider for the media information.
     */
    RequestAnalysisActionExecution(MutableModelNG<ImageAnalysisParameter> model,
            AnalysisApiClient apiClient,
            Provider<DisplayedSlideDescription> mediaDescriptionProvider) {
        // The superclass receives the mutable model and calls getModelClient with the write access
        // it grants.
        super(model);
        this.model = model;
        this.apiClient = apiClient;
        this.mediaDescriptionProvider = mediaDescriptionProvider;
    }

    @Override
    protected ModelNGWriteClient<ImageAnalysisParameter> getModelClient(
            final AnalysisRequest parameter) {
        // The request is captured by the returned client, so every write access it gets builds a
        // fresh analysis from the same request.
        return new ModelNGWriteClient<ImageAnalysisParameter>() {

            @Override
            public void accessMutableModel(ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
                MutableModelNG<AnalysisParameter> analysis =
                        new SimpleModelNGImpl<AnalysisParameter>(
                                AnalysisParameter.ANALYSIS_PARAMETER_SET);
                analysis.giveWriteAccessTo(new ModelNGWriteClient<AnalysisParameter>() {

                    @Override
                    public void accessMutableModel(
                            ModelNGWriteAccess<AnalysisParameter> modelAccess) {
                        // The id is the negated count of existing analyses plus one. With two
                        // analyses already present the new one gets -3, and with none it gets -1.
                        modelAccess.setValue(AnalysisParameter.ANALYSIS_ID_PARAMETER,
                                -(model.getElementCount(ImageAnalysisParameter.ANALYSES_PARAMETER)
                                        + 1));
                        modelAccess.setValue(AnalysisParameter.ALGORITHM_PARAMETER,
                                parameter.getAnalysisAlgorithm());
                        modelAccess.setValue(AnalysisParameter.AREA_PARAMETER,
                                parameter.getArea());
                        modelAccess.setValue(AnalysisParameter.TITLE_PARAMETER,
                                parameter.getTitle());
                        modelAccess.setValue(AnalysisParameter.DESCRIPTION_PARAMETER,
                                parameter.getDescription());
                        modelAccess.setValue(AnalysisParameter.STATE_PARAMETER,
                                ClientAnalysisState.NEW);
                        // Each request parameter is stored as a name-to-value element of the
                        // analysis's parameter map.
                        for (NameValuePair nvp : parameter.getParameters()) {
                            modelAccess.putElement(
                                    AnalysisParameter.PARAMETERS_PARAMETER, nvp.getName(),
                                    nvp.getValue());
                        }
                    }
                });
                // The analysis is added only after it is fully filled, so it appears in the list
                // with all its values and in state NEW.
                modelAccess.addElement(ImageAnalysisParameter.ANALYSES_PARAMETER, analysis);
                analysis.giveWriteAccessTo(new ModelNGWriteClient<AnalysisParameter>() {

                    @Override
                    public void accessMutableModel(
                            ModelNGWriteAccess<AnalysisParameter> modelAccess) {
                        // The state moves to SUBMITTING only if it is still NEW; any other state
                        // is left as it is.
                        if (modelAccess.getValue(AnalysisParameter.STATE_PARAMETER)
                                == ClientAnalysisState.NEW) {
                            modelAccess.setValue(AnalysisParameter.STATE_PARAMETER,
                                    ClientAnalysisState.SUBMITTING);
                        }
                    }
                });
                // The server call comes last and gets the live analysis model that is now in the
                // list.
                apiClient.requestAnalysis(analysis,
                        mediaDescriptionProvider.getValue().getSlideMediaReference());
            }
        };
    }

}
