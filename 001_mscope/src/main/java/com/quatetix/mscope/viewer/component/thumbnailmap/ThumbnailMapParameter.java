/*
 * Names the two values of the per-display thumbnail map model, visibility and scaling, and groups
 * their typed parameter ids into the set used by CONFIG, the model registry and the serializer.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

/**
 * Parameters for the model that stores the thumbnail map state.
 */
public enum ThumbnailMapParameter {
    VISIBLE,
    SCALING;

    /**
     * VISIBLE is built as a Boolean id with true and SCALING as a Double id with 1.0.
     */
    public static final MutableParamId.SimpleMPI<Boolean, ThumbnailMapParameter> VISIBLE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, ThumbnailMapParameter>(
            VISIBLE, true);
    public static final MutableParamId.SimpleMPI<Double, ThumbnailMapParameter> SCALING_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Double, ThumbnailMapParameter>(
            SCALING, 1.0);

    public static final ParamSet<ThumbnailMapParameter> THUMBNAIL_MAP_PARAMETER_SET = new ParamSetImpl<ThumbnailMapParameter>(
            VISIBLE_PARAMETER, SCALING_PARAMETER);

}
