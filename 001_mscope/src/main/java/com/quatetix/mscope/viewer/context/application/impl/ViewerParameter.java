/*
 * Defines the keys for the viewer model's parameters. Each static constant pairs one key with a
 * stored-value parameter id and its default, and VIEWER_PARAMETER_SET groups all three parameters.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.viewer.common.basic.ViewportContext;

public enum ViewerParameter {
	VIEWPORT_GRID,
	ACTIVE_VIEWPORT,
	ACTIVE_TAB;

	/**
	 * Starts from ViewportGrid.NO_VIEWPORT_GRID until a grid is stored.
	 */
	public static final MutableParamId.SimpleMPI<ViewportGrid,ViewerParameter> VIEWPORT_GRID_PARAMETER =
			new StoredValueParamIdImpl.SimpleSVPII<ViewportGrid,ViewerParameter>(
				VIEWPORT_GRID,
				ViewportGrid.NO_VIEWPORT_GRID
			);

	/**
	 * The application context observes this parameter to choose the active child context.
	 */
	public static final MutableParamId.SimpleMPI<ViewportContext,ViewerParameter> ACTIVE_VIEWPORT_PARAMETER =
			new StoredValueParamIdImpl.SimpleSVPII<ViewportContext,ViewerParameter>(
				ACTIVE_VIEWPORT,
				ViewportContext.NO_VIEWPORT_CONTEXT
			);

	/**
	 * The active tab is stored as a string identifier and starts as "viewer".
	 */
	public static final MutableParamId.SimpleMPI<String,ViewerParameter> ACTIVE_TAB_PARAMETER =
		new StoredValueParamIdImpl.SimpleSVPII<String,ViewerParameter>(
			ACTIVE_TAB,
			"viewer"
		);

	public static final ParamSet<ViewerParameter> VIEWER_PARAMETER_SET =
		new ParamSetImpl<ViewerParameter>(
			VIEWPORT_GRID_PARAMETER,
			ACTIVE_VIEWPORT_PARAMETER,
			ACTIVE_TAB_PARAMETER
		);
}
