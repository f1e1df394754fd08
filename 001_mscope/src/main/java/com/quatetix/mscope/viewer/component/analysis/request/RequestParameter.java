/*
 * Declares the parameters of an analysis-request model: the algorithm, title, description,
 * relative area and a string-to-string map of algorithm parameters. REQUEST_PARAMETER_SET groups
 * them so a model can be built over all five, and the other classes read and write through these
 * ids.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;

import static com.quatetix.mscope.common.media.RelativeArea.EMPTY_RELATIVE_AREA;
import static com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm.NO_ALGORITHM;

enum RequestParameter {
	ALGORITHM,
	TITLE,
	DESCRIPTION,
	AREA,
	PARAMETERS;

	/**
	 * Each stored parameter has a default: NO_ALGORITHM for the algorithm, empty strings for title
	 * and description, and EMPTY_RELATIVE_AREA for the area.
	 */
	static final MutableParamId.SimpleMPI<AnalysisAlgorithm, RequestParameter> ALGORITHM_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(ALGORITHM, NO_ALGORITHM);
	static final MutableParamId.SimpleMPI<String, RequestParameter> TITLE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(TITLE, "");
	static final MutableParamId.SimpleMPI<String, RequestParameter> DESCRIPTION_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(DESCRIPTION, "");
	static final MutableParamId.SimpleMPI<RelativeArea, RequestParameter> AREA_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(AREA, EMPTY_RELATIVE_AREA);
	/**
	 * A map parameter keyed by the names from AnalysisAlgorithm.getParameters, each holding the
	 * value entered for that name.
	 */
	static final MutableMapParamId.SimpleMMPI<String, String, RequestParameter> PARAMETERS_PARAMETER = new MapParamIdImpl.SimpleMPII<>(PARAMETERS);

	/**
	 * A model built over this set holds all five parameters, which is what the form, actions and
	 * renderer expect.
	 */
	static final ParamSet<RequestParameter> REQUEST_PARAMETER_SET = new ParamSetImpl<>(ALGORITHM_PARAMETER, TITLE_PARAMETER, DESCRIPTION_PARAMETER, AREA_PARAMETER, PARAMETERS_PARAMETER);

}
