/*
 * Declares the two stored values of anchor mode: an active flag that starts false and an anchor
 * position that starts at (0,0). It groups them into the parameter set from which the component
 * creates its model.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

/**
 * Parameters used in conjunction with anchoring the view.
 */
public enum AnchorModeParameter {
    ANCHOR_MODE, ANCHOR_POSITION;

    /**
     * Must stay above the position parameter: static fields initialise in textual order, so moving
     * it lower would give that parameter a null default.
     */
    private static final PixelLocation DEFAULT_LOCATION = new PixelLocation(0, 0);

    // Make the public, stored-value parameter identifiers
    @SuppressWarnings("synthetic-access")
    public static final MutableParamId.SimpleMPI<Boolean, AnchorModeParameter> ANCHOR_MODE_ACTIVE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(
            ANCHOR_MODE, false);

    public static final MutableParamId.SimpleMPI<PixelLocation, AnchorModeParameter> ANCHOR_MODE_ANCHOR_POSITION_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<>(
            ANCHOR_POSITION, DEFAULT_LOCATION);

    // The parameter set
    @SuppressWarnings("synthetic-access")
    public static final ParamSet<AnchorModeParameter> ANCHOR_MODE_PARAMETER_SET = new ParamSetImpl<>(
            ANCHOR_MODE_ACTIVE_PARAMETER, ANCHOR_MODE_ANCHOR_POSITION_PARAMETER);
}
