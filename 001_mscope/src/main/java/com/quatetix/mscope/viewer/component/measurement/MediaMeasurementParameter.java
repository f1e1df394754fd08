/*
 * Declares the parameters of a media measurement model, each keyed by one enum constant: a list of
 * tape sub-models, the active tape, a grid size and a grid appearance. All four are collected in
 * one parameter set.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableSubModelParamIdImpl;
import com.quatetix.mscope.viewer.component.measurement.grid.GridAppearanceActionExecution;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;

public enum MediaMeasurementParameter {
    TAPES,
    ACTIVE_TAPE,
    GRID_SIZE,
    GRID_APPEARANCE;

    /**
     * This is an iterable of tape sub-models. Both the persistence serializer and the
     * collaboration client rebuild this list from messages.
     */
    public static final IterableSubModelParamIdImpl<TapeParameter, ModelNG<TapeParameter>, MutableModelNG<TapeParameter>, MediaMeasurementParameter>
            TAPES_PARAMETER = new IterableSubModelParamIdImpl<>(TAPES);

    /**
     * Holds a reference to one tape model and falls back to TapeParameter.NO_TAPE when none is
     * active. Neither the serializer nor the collaboration client shown here writes it.
     */
    public static final MutableParamId<ModelNG<TapeParameter>, MutableModelNG<TapeParameter>, MediaMeasurementParameter>
            ACTIVE_TAPE_PARAMETER = new StoredValueParamIdImpl<>(ACTIVE_TAPE, TapeParameter.NO_TAPE);

    /**
     * The grid size defaults to 0. MediaMeasurementSerializer saves and restores it.
     */
    public static final MutableParamId.SimpleMPI<Double, MediaMeasurementParameter>
            GRID_SIZE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(GRID_SIZE, 0d);

    /**
     * The appearance defaults to STANDARD. It is not included in the serialized message, so
     * restoring leaves it unchanged.
     */
    public static final MutableParamId.SimpleMPI<GridAppearanceActionExecution.GridAppearance, MediaMeasurementParameter>
            GRID_APPEARANCE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(
            GRID_APPEARANCE,
            GridAppearanceActionExecution.GridAppearance.STANDARD);

    public static final ParamSet<MediaMeasurementParameter> MEDIA_MEASUREMENT_PARAMETER_SET = new ParamSetImpl<>(
            TAPES_PARAMETER,
            ACTIVE_TAPE_PARAMETER,
            GRID_SIZE_PARAMETER,
            GRID_APPEARANCE_PARAMETER);
}
