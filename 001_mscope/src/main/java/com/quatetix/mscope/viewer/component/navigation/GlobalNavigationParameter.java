/*
 * Declares the viewer's global navigation state as one Boolean parameter, microscope mode, with a
 * stored default of false. It also groups that parameter into the set a model of this state is
 * built from.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

/**
 * Parameters of the viewer's global navigation state.
 */
public enum GlobalNavigationParameter {
	MICROSCOPE_MODE;

	public static final MutableParamId.SimpleMPI<Boolean, GlobalNavigationParameter> MICROSCOPE_MODE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, GlobalNavigationParameter>(
			MICROSCOPE_MODE, Boolean.valueOf(false));

	/**
	 * The serializer reads and writes only MICROSCOPE_MODE_PARAMETER, so any parameter added to
	 * this set also needs handling there.
	 */
	public static final ParamSet<GlobalNavigationParameter> GLOBAL_NAVIGATION_PARAMETER_SET = new ParamSetImpl<GlobalNavigationParameter>(
			MICROSCOPE_MODE_PARAMETER);

}
