/*
 * Defines the stack component's single display-state parameter, CURRENT_SLIDE, which holds the
 * global identifier of the selected stack item and defaults to NO_GLOBAL_MEDIA_IDENTIFIER, plus
 * the param set that registers it.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;

enum MediaStackParameter {
    CURRENT_SLIDE;

    /**
     * doOpenMedia compares against this default to decide whether to pick the first slide.
     */
    static final MutableParamId.SimpleMPI<GlobalMediaIdentifier, MediaStackParameter> CURRENT_SLIDE_PARAMETER = new StoredValueParamIdImpl
            .SimpleSVPII<GlobalMediaIdentifier, MediaStackParameter>(
            CURRENT_SLIDE, GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER);

    static final ParamSet<MediaStackParameter> MEDIA_STACK_PARAMETER_PARAM_SET =
            new ParamSetImpl<MediaStackParameter>(CURRENT_SLIDE_PARAMETER);
}
