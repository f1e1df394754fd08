/*
 * Defines the two boolean display flags of the measurement state, grid shown and scale shown, with
 * defaults of false and true. It also groups both flags into the parameter set that models of this
 * state are built with.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

public enum MeasurementStateParameter {
    SHOW_GRID,
    SHOW_SCALE;

    public static final MutableParamId.SimpleMPI<Boolean, MeasurementStateParameter> SHOW_GRID_PARAMETER =
            new StoredValueParamIdImpl.SimpleSVPII<>(SHOW_GRID, false);

    public static final MutableParamId.SimpleMPI<Boolean, MeasurementStateParameter> SHOW_SCALE_PARAMETER =
            new StoredValueParamIdImpl.SimpleSVPII<>(SHOW_SCALE, true);

    /**
     * MeasurementStateSerializer reads and writes exactly these two parameters.
     */
    public static final ParamSet<MeasurementStateParameter> MEASUREMENT_STATE_PARAMETER_SET =
            new ParamSetImpl<>(SHOW_GRID_PARAMETER, SHOW_SCALE_PARAMETER);
}
