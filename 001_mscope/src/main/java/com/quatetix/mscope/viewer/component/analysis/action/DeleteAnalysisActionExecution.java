/*
 * Deletes the active analysis. It clears the selection, flags the matching entry in the analyses
 * model as deleted, and then asks the API client to delete it for the displayed slide. The id is
 * read when the execution is instantiated, so a change of selection between then and execute does
 * not change what is deleted.
 */
package com.quatetix.mscope.viewer.component.analysis.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.analysis.AnalysisApiClient;
import com.quatetix.mscope.viewer.component.analysis.AnalysisParameter;
import com.quatetix.mscope.viewer.component.analysis.ImageAnalysisParameter;

class DeleteAnalysisActionExecution implements ActionExecutionNoParam {
	private final MutableModelNG<ImageAnalysisParameter> analysesModel;
	private final ModelNG<AnalysisParameter> model;
	private final Setter<ModelNG<AnalysisParameter>> activeAnalysisSetter;
	private final AnalysisApiClient apiClient;
	private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
	
	DeleteAnalysisActionExecution(MutableModelNG<ImageAnalysisParameter> analysesModel, ModelNG<AnalysisParameter> model, Setter<ModelNG<AnalysisParameter>> activeAnalysisSetter, AnalysisApiClient apiClient, Provider<DisplayedSlideDescription> mediaDescriptionProvider) {
		this.analysesModel = analysesModel;
		this.model = model;
		this.activeAnalysisSetter = activeAnalysisSetter;
		this.apiClient = apiClient;
		this.mediaDescriptionProvider = mediaDescriptionProvider;
	}

	@Override
	public ActionExecutionInstance instantiate(String parameter) {
		// Read from the active analysis model at instantiation and held as final for the anonymous
		// classes below.
		final int id = model.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER);
		// An id of zero or less means the analysis was never saved, which is the same rule the
		// delete vetoer uses, so no work is done.
		if(id <= 0) {
			return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
		}
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				// Done first so the viewport stops showing the analysis before it is flagged and
				// deleted.
				activeAnalysisSetter.unsetValue();
				// The analysis is only flagged here, not removed from the list; the API client
				// receives the same model.
				analysesModel.giveWriteAccessTo(new ModelNGWriteClient<ImageAnalysisParameter>() {
					@Override
					public void accessMutableModel(ModelNGWriteAccess<ImageAnalysisParameter> modelAccess) {
						for(MutableModelNG<AnalysisParameter> m : modelAccess.getMutableValue(ImageAnalysisParameter.ANALYSES_PARAMETER)) {
							// The loop does not stop at the first match, so every entry with this
							// id is flagged.
							if(m.getValue(AnalysisParameter.ANALYSIS_ID_PARAMETER) == id) {
								m.giveWriteAccessTo(new ModelNGWriteClient<AnalysisParameter>() {
									@Override
									public void accessMutableModel(ModelNGWriteAccess<AnalysisParameter> modelAccess) {
										modelAccess.setValue(AnalysisParameter.DELETED_PARAMETER, true);
									}
								});
							}
						}
					}
				});
				// Passes the analyses model and the reference of the slide shown at execution
				// time.
				apiClient.deleteAnalysis(id, analysesModel, mediaDescriptionProvider.getValue().getSlideMediaReference());
			}
		};
	}
}
