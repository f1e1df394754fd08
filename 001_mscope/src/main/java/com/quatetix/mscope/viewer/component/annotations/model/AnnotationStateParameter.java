package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;

/**
 * Parameters that keep track of annotation state and restrictions
 */
public enum AnnotationStateParameter {
    /**
     * Indicates that the annotations are currently being reordered
     */
    REORDERING,
    /**
     * Indicates the user has write access to the annotations
     */
    WRITABLE,
    /**
     * Indicates the user has selection/interaction ability to the annotations
     */
    SELECTABLE,
    /**
     * Indicates which action types are allowed for the selected annotation
     */
    ALLOWED_ACTIONS;

    /**
     * Starts false. Unlike writable and selectable, this one is public and mutable, so any holder
     * can set the reordering flag directly.
     */
    public static final MutableParamId.SimpleMPI<Boolean, AnnotationStateParameter> IS_REORDERING_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, AnnotationStateParameter>(REORDERING, false);
    /**
     * Used for package-internal setting of the parameter
     */
    static final MutableParamId.SimpleMPI<Boolean, AnnotationStateParameter> _ANNOTATIONS_WRITABLE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, AnnotationStateParameter>(WRITABLE, false);
    /**
     * Used for ongoing getting of the parameter
     */
    public static final ParamId<Boolean, AnnotationStateParameter> ANNOTATIONS_WRITABLE_PARAMETER = _ANNOTATIONS_WRITABLE_PARAMETER;
    /**
     * Starts true while writable starts false, so annotations can be selected before write access
     * is granted. The mutable field stays package-internal and the public field below is the same
     * instance typed as a read-only ParamId.
     */
    static final MutableParamId.SimpleMPI<Boolean, AnnotationStateParameter> _ANNOTATIONS_SELECTABLE_PARAMETER = new StoredValueParamIdImpl.SimpleSVPII<Boolean, AnnotationStateParameter>(SELECTABLE, true);
    public static final ParamId<Boolean, AnnotationStateParameter> ANNOTATIONS_SELECTABLE_PARAMETER = _ANNOTATIONS_SELECTABLE_PARAMETER;

    /**
     * No default value is given here; it holds the allowed actions as an iterable parameter.
     */
    public static final MutableIterableParamId.SimpleMIPI<AnnotationConstants.AllowedAction, AnnotationStateParameter> ALLOWED_ACTIONS_PARAMETER = new IterableParamIdImpl.SimpleIPII<AnnotationConstants.AllowedAction, AnnotationStateParameter>(ALLOWED_ACTIONS);

    /**
     * Holds exactly one parameter per enum constant, and writable and selectable enter only
     * through their read-only types.
     */
    public static final ParamSet<AnnotationStateParameter> ANNOTATION_STATE_PARAMETER_SET = new ParamSetImpl<AnnotationStateParameter>(IS_REORDERING_PARAMETER, ANNOTATIONS_WRITABLE_PARAMETER, ANNOTATIONS_SELECTABLE_PARAMETER, ALLOWED_ACTIONS_PARAMETER);
}
