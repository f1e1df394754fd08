/*
 * Declares the two boolean flags of the per-display trace state model. The enabled flag gates
 * whether displayed areas are recorded, defaults to true and is the only vetoable parameter. The
 * visible flag controls trace display and defaults to false, then is set from configuration at
 * startup. Each flag has a package-private mutable id with a leading underscore and a public
 * read-only ParamId view of the same object.
 */
package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

public enum ThumbnailTraceStateParameter
{

	THUMBNAIL_TRACE_ENABLED, 
	THUMBNAIL_TRACE_VISIBLE;

	public static final Boolean THUMBNAIL_TRACE_VISIBLE_AT_STARTUP_DEFAULT = false;

	/**
	 * Declared true by default, and it is the only entry in VETOABLE_PARAMETERS, so the
	 * magnification vetoer can override it.
	 */
	static final MutableParamId.SimpleMPI<Boolean, ThumbnailTraceStateParameter> _THUMBNAIL_TRACE_ENABLED_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter.THUMBNAIL_TRACE_ENABLED, true);

	/**
	 * Same object as the mutable id, exposed only as a ParamId; the updater reads it to decide
	 * whether to record areas.
	 */
	public static final ParamId<Boolean, ThumbnailTraceStateParameter> THUMBNAIL_TRACE_ENABLED_PARAMETER = _THUMBNAIL_TRACE_ENABLED_PARAMETER;

	/**
	 * Mutable form used inside the package, for example to initialise visibility from
	 * configuration and to back the show button's observable state.
	 */
	static final MutableParamId.SimpleMPI<Boolean, ThumbnailTraceStateParameter> _THUMBNAIL_TRACE_VISIBLE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, ThumbnailTraceStateParameter>(ThumbnailTraceStateParameter.THUMBNAIL_TRACE_VISIBLE, THUMBNAIL_TRACE_VISIBLE_AT_STARTUP_DEFAULT);

	public static final ParamId<Boolean, ThumbnailTraceStateParameter> THUMBNAIL_TRACE_VISIBLE_PARAMETER = _THUMBNAIL_TRACE_VISIBLE_PARAMETER;

	// Parameter set for the thumbnail trace state parameters
	public static final ParamSet<ThumbnailTraceStateParameter> THUMBNAIL_STATE_PARAMETER_SET = new ParamSetImpl<ThumbnailTraceStateParameter>(THUMBNAIL_TRACE_ENABLED_PARAMETER, _THUMBNAIL_TRACE_VISIBLE_PARAMETER);

	// Parameters which have veto functionality added to change their behavior
	@SuppressWarnings("unchecked")
	static final MutableParamId<Boolean, Boolean, ThumbnailTraceStateParameter>[] VETOABLE_PARAMETERS = (MutableParamId<Boolean, Boolean, ThumbnailTraceStateParameter>[]) new MutableParamId<?, ?, ?>[] { _THUMBNAIL_TRACE_ENABLED_PARAMETER };
}
