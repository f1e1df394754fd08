/*
 * An enum with no constants, so a parameter set typed by it can name no parameter;
 * NO_DATA_PARAMETER_SET is a shared instance of such a set.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;

public enum NoDataParameter
{
    ;

    public static ParamSet<NoDataParameter> NO_DATA_PARAMETER_SET = new ParamSetImpl<NoDataParameter>();
}
