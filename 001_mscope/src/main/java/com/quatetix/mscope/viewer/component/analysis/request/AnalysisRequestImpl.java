/*
 * Immutable value object describing one analysis request: the algorithm, a title and description,
 * the image area to analyse, and name/value parameters. It is built either from the form model or
 * directly for algorithms that need no input.
 */
package com.quatetix.mscope.viewer.component.analysis.request;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.viewer.component.analysis.AnalysisAlgorithm;
import com.quatetix.mscope.viewer.component.analysis.AnalysisRequest;

import java.util.Collections;

class AnalysisRequestImpl implements AnalysisRequest {
	private final AnalysisAlgorithm algorithm;
	private final String title;
	private final String description;
	private final RelativeArea area;
	private final Iterable<NameValuePair> parameters;

	/**
	 * Used when no form is shown: empty description, complete area and no parameters.
	 */
	AnalysisRequestImpl(final AnalysisAlgorithm algorithm, final String title) {
		this(algorithm, title, "", RelativeArea.COMPLETE_RELATIVE_AREA, Collections.<NameValuePair>emptyList());
	}

	public AnalysisRequestImpl(final AnalysisAlgorithm algorithm, final String title, final String description, final RelativeArea area, final Iterable<NameValuePair> parameters) {
		this.algorithm = algorithm;
		this.title = title;
		this.description = description;
		// The area is forced to the complete area when the algorithm does not require one; e.g. a
		// model area of width 0.5 is discarded for such an algorithm.
		this.area = algorithm.isAreaRequired() ? area : RelativeArea.COMPLETE_RELATIVE_AREA;
		this.parameters = parameters;
	}

	@Override
	public AnalysisAlgorithm getAnalysisAlgorithm() {
		return algorithm;
	}

	@Override
	public String getAlgorithmProviderId() {
		// Both id getters delegate to the algorithm, so they always agree with
		// getAnalysisAlgorithm.
		return algorithm.getAlgorithmProviderId();
	}

	@Override
	public String getAlgorithmId() {
		return algorithm.getAlgorithmId();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public RelativeArea getArea() {
		return area;
	}

	@Override
	public int getZLevelIndex() {
		// Every request built here reports z-level 0.
		return 0;
	}

	@Override
	public Iterable<NameValuePair> getParameters() {
		// Returns the iterable exactly as it was passed to the constructor.
		return parameters;
	}
}
