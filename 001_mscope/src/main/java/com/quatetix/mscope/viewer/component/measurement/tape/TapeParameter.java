/*
 * Defines the parameters of a single tape model: start and end as relative image locations, and
 * the measured length as a Double. The three typed parameter ids form the parameter set that each
 * tape model is built from, and NO_TAPE is a default model over that set.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelNGDefaultImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

public enum TapeParameter
{
	START, END, LENGTH;

	/**
	 * Both points default to NO_RELATIVE_LOCATION and the length to 0.0; a length of 0.0 is what
	 * the renderer and status text treat as not yet measured.
	 */
	public static final MutableParamId.SimpleMPI<RelativeLocation, TapeParameter> START_PARAMETER =
			new StoredValueParamIdImpl.SimpleSVPII<RelativeLocation, TapeParameter>(START, RelativeLocation.NO_RELATIVE_LOCATION);
	public static final MutableParamId.SimpleMPI<RelativeLocation, TapeParameter> END_PARAMETER =
			new StoredValueParamIdImpl.SimpleSVPII<RelativeLocation, TapeParameter>(END, RelativeLocation.NO_RELATIVE_LOCATION);
	public static final MutableParamId.SimpleMPI<Double, TapeParameter> LENGTH_PARAMETER =
			new StoredValueParamIdImpl.SimpleSVPII<Double, TapeParameter>(LENGTH, 0.0);

	public static final ParamSet<TapeParameter> TAPE_PARAMETER_PARAMETER_SET =
			new ParamSetImpl<TapeParameter>(START_PARAMETER, END_PARAMETER, LENGTH_PARAMETER);

	public static final MutableModelNG<TapeParameter> NO_TAPE = new ModelNGDefaultImpl<TapeParameter>(TAPE_PARAMETER_PARAMETER_SET);
}
