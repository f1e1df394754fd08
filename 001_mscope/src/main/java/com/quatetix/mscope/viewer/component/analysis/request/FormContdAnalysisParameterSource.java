/*
 * Collects analysis parameters for an algorithm before requesting it. If the algorithm has
 * parameters or needs an area, it builds a request model, fills it with the algorithm and a
 * default title, and creates the action set and an area overlay renderer over that model. It then
 * shows a parameter form that drives those actions. Otherwise it sends a request built from the
 * algorithm's name at once.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.actionset.ActionSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.AnalysisRequest;
import com.quatetix.mscope.viewer.component.analysis.ContdAnalysisParameterSource;

import java.awt.Frame;

import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.ALGORITHM_PARAMETER;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.REQUEST_PARAMETER_SET;
import static com.quatetix.mscope.viewer.component.analysis.request.RequestParameter.TITLE_PARAMETER;

public class FormContdAnalysisParameterSource implements ContdAnalysisParameterSource {
	private final ViewerImageDisplayContext imageDisplayContext;
	private final Provider<Frame> parentProvider;
	private final UnifiedSelector unifiedSelector;

	public FormContdAnalysisParameterSource(final ViewerImageDisplayContext imageDisplayContext, final Provider<Frame> parentProvider, final UnifiedSelector unifiedSelector) {
		this.imageDisplayContext = imageDisplayContext;
		this.parentProvider = parentProvider;
		this.unifiedSelector = unifiedSelector;
	}

	@Override
	public void requestWithParameters(final AnalysisAlgorithm algorithm, final ActionNGWithParam<AnalysisRequest> requestAction, final String context) {
		// A form is needed as soon as either a parameter or an area must be supplied.
		if (algorithm.hasParameters() || algorithm.isAreaRequired()) {
			final DestroyableSupport ds = new DestroyableSupport();
			final SimpleModelNGImpl<RequestParameter> request = ds.d(new SimpleModelNGImpl<RequestParameter>(REQUEST_PARAMETER_SET));
			// The model is filled before the action set is created, so the completeness vetoer's
			// first check already sees the algorithm and title.
			request.giveWriteAccessTo(new ModelFiller(algorithm));
			final ActionSetImpl<AnalysisRequestAction> actionSet = ds.d(AnalysisRequestAction.createActionSet(unifiedSelector, request, requestAction));
			// The renderer observes the same model, so areas chosen through the form are drawn on
			// the image as they change.
			ds.u(imageDisplayContext.addImageAddOnRenderer(ds.d(new AnalysisRequestRenderer(request))));
			// The form receives ds together with the model and action set, and opens over the
			// frame supplied by parentProvider.
			new AnalysisParameterForm(request, actionSet, ds).display(parentProvider.getValue());
		} else {
			// Uses the algorithm name as the title, with empty description, complete area and no
			// parameters.
			final AnalysisRequest request = new AnalysisRequestImpl(algorithm, algorithm.getAlgorithmName());
			requestAction.execute(request, context);
		}
	}

	/**
	 * Seeds a fresh model so the algorithm is set and the title defaults to the algorithm name,
	 * which the user can then edit.
	 */
	private static class ModelFiller implements ModelNGWriteClient<RequestParameter> {
		private final AnalysisAlgorithm algorithm;

		private ModelFiller(final AnalysisAlgorithm algorithm) {
			this.algorithm = algorithm;
		}

		@Override
		public void accessMutableModel(final ModelNGWriteAccess<RequestParameter> modelAccess) {
			modelAccess.setValue(ALGORITHM_PARAMETER, algorithm);
			modelAccess.setValue(TITLE_PARAMETER, algorithm.getAlgorithmName());
		}
	}
}
