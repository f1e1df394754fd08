/*
 * Parameter keys of the image analysis model: a map of available algorithms keyed by string, and
 * an iterable of analysis sub-models. The parameter set lists both and is passed to the model's
 * constructor.
 */
package com.quatetix.mscope.viewer.component.analysis;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableSubModelParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;

public enum ImageAnalysisParameter {

	AVAILABLE_ALGORITHMS,

	ANALYSES;
	
	/**
	 * Maps a string key to an AnalysisAlgorithm.
	 */
	public static final MapParamIdImpl.SimpleMPII<String, AnalysisAlgorithm, ImageAnalysisParameter> 
		AVAILABLE_ALGORITHMS_PARAMETER = new MapParamIdImpl.SimpleMPII<String, AnalysisAlgorithm, ImageAnalysisParameter>(AVAILABLE_ALGORITHMS);
	/**
	 * Each element is an analysis model; write access yields mutable sub-models, as the delete
	 * action relies on.
	 */
	public static final IterableSubModelParamIdImpl<AnalysisParameter, ModelNG<AnalysisParameter>, MutableModelNG<AnalysisParameter>, ImageAnalysisParameter> 
		ANALYSES_PARAMETER = new IterableSubModelParamIdImpl<AnalysisParameter, ModelNG<AnalysisParameter>, MutableModelNG<AnalysisParameter>, ImageAnalysisParameter>(ANALYSES);
	
	/**
	 * Holds both parameters; a model built with this set knows exactly these two.
	 */
	public static final ParamSet<ImageAnalysisParameter> IMAGES_ANALYSES_PARAMETER_SET = new ParamSetImpl<ImageAnalysisParameter>(
			AVAILABLE_ALGORITHMS_PARAMETER, ANALYSES_PARAMETER);
}
