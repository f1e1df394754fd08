/*
 * Keys the saved attribute overlay state: a Boolean for whether the overlay shows, and a
 * collection of the attribute names shown in it. Both ids are public and mutable, and both are
 * grouped into ATTRIBUTE_STATE_PARAMETER_SET, which AttributeStateSerializerDeserializer reads and
 * writes.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.StoredValueParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;

public enum AttributeStateParameter {
    SHOW_ATTRIBUTE_OVERLAY,
    ATTRIBUTE_OVERLAY_ATTRIBUTES;
    public static final MutableParamId.SimpleMPI<Boolean,AttributeStateParameter> SHOW_ATTRIBUTE_OVERLAY_PARAMETER =
            new StoredValueParamIdImpl.SimpleSVPII<Boolean,AttributeStateParameter>(SHOW_ATTRIBUTE_OVERLAY, true);
    
    public static final MutableIterableParamId.SimpleMIPI<String,AttributeStateParameter> ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER =
            new IterableParamIdImpl.SimpleIPII<String,AttributeStateParameter>(ATTRIBUTE_OVERLAY_ATTRIBUTES);
    
    /**
     * This must stay below the two ids it lists, since static fields initialise in textual order
     * and earlier placement would capture nulls.
     */
    public static final ParamSet<AttributeStateParameter> ATTRIBUTE_STATE_PARAMETER_SET = new ParamSetImpl<AttributeStateParameter>(
            SHOW_ATTRIBUTE_OVERLAY_PARAMETER,
            ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER);
}
