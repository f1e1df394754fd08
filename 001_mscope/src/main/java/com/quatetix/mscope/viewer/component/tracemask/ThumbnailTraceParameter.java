/*
 * Declares the parameters of the per-slide trace model. One is an alpha transparency float bounded
 * from 0 to 1 with default 0.5. The other is a map from magnification level to trace area.
 * THUMBNAIL_TRACE_PARAMETER_SET groups both and is used to build each trace model and each proxy.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.BoundedStoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

public enum ThumbnailTraceParameter
{
	ALPHA_TRANSPARENCY, 
	TRACE_AREA;

	public static final float ALPHA_TRANSPARENCY_DEFAULT = 0.5f;

	public static final float ALPHA_TRANSPARENCY_MIN = 0.0f;

	public static final float ALPHA_TRANSPARENCY_MAX = 1.0f;

	/**
	 * Default minimum trace mask magnification.
	 */
	public static final double MINIMUM_TRACE_MAGNIFICATION_DEFAULT = 10.0d;

	/**
	 * Bounded between ALPHA_TRANSPARENCY_MIN and ALPHA_TRANSPARENCY_MAX. Each new area snapshots
	 * this value when it is built.
	 */
	public static final MutableParamId.SimpleMPI<Float, ThumbnailTraceParameter> ALPHA_TRANSPARENCY_PARAMETER =
			new BoundedStoredValueParamIdImpl.SimpleBSVPII<Float, ThumbnailTraceParameter>(ThumbnailTraceParameter.ALPHA_TRANSPARENCY, ALPHA_TRANSPARENCY_DEFAULT, ALPHA_TRANSPARENCY_MIN, 
																																							                                ALPHA_TRANSPARENCY_MAX);
	
	/**
	 * Holds one area per magnification level. The updater merges each newly displayed region into
	 * the existing entry for its level and writes the result back under the same key.
	 */
	public static final MutableMapParamId.SimpleMMPI<MagnificationLevel, ThumbnailTraceArea, ThumbnailTraceParameter> TRACE_AREA_PARAMETER = new MapParamIdImpl.SimpleMPII<MagnificationLevel, ThumbnailTraceArea, ThumbnailTraceParameter>(TRACE_AREA);

	public static final ParamSet<ThumbnailTraceParameter> THUMBNAIL_TRACE_PARAMETER_SET = new ParamSetImpl<ThumbnailTraceParameter>(ALPHA_TRANSPARENCY_PARAMETER, TRACE_AREA_PARAMETER);
	
	
}
