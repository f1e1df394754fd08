/*
 * Binds each enum key of the attributes model to a typed parameter id: two string-to-string maps
 * for mscope and image attributes, a collection of writable attribute names, and a collection of
 * permissions. Each key has a package-private mutable id and a public field that points to the
 * same object but has the narrower read-only interface type. All four mutable ids are gathered
 * into ATTRIBUTES_PARAMETER_SET, which describes the parameters a model keyed by this enum
 * carries.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ParamSetImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamIdImpl;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;

public enum AttributeParameter {
    MSCOPE_ATTRIBUTES,
    WRITABLE_MSCOPE_ATTRIBUTES,
    IMAGE_ATTRIBUTES,
    ATTRIBUTE_PERMISSIONS;
	/**
	 * The underscore field and the public field below hold one instance, so a write through the
	 * mutable id is the same parameter that outside readers see. The same pairing repeats for each
	 * key.
	 */
	static final MutableMapParamId.SimpleMMPI<String,String,AttributeParameter> _MSCOPE_ATTRIBUTES_PARAMETER = new MapParamIdImpl.SimpleMPII<>(MSCOPE_ATTRIBUTES);
	public static final MapParamId<String,String,AttributeParameter> MSCOPE_ATTRIBUTES_PARAMETER = _MSCOPE_ATTRIBUTES_PARAMETER; 	
	
	static final MutableIterableParamId.SimpleMIPI<String,AttributeParameter> _WRITABLE_MSCOPE_ATTRIBUTES_PARAMETER = new IterableParamIdImpl.SimpleIPII<>(WRITABLE_MSCOPE_ATTRIBUTES);
	public static final IterableParamId<String,AttributeParameter> WRITABLE_MSCOPE_ATTRIBUTES_PARAMETER = _WRITABLE_MSCOPE_ATTRIBUTES_PARAMETER;
	
	static final MutableMapParamId.SimpleMMPI<String,String,AttributeParameter> _IMAGE_ATTRIBUTES_PARAMETER = new MapParamIdImpl.SimpleMPII<>(IMAGE_ATTRIBUTES);
	public static final MapParamId<String,String,AttributeParameter> IMAGE_ATTRIBUTES_PARAMETER = _IMAGE_ATTRIBUTES_PARAMETER; 
	
	static final MutableIterableParamId.SimpleMIPI<AttributesConstants.Permission,AttributeParameter> _ATTRIBUTE_PERMISSIONS_PARAMETER =
	        new IterableParamIdImpl.SimpleIPII<AttributesConstants.Permission,AttributeParameter>(ATTRIBUTE_PERMISSIONS);
	public static final IterableParamId<AttributesConstants.Permission,AttributeParameter> ATTRIBUTE_PERMISSIONS_PARAMETER = _ATTRIBUTE_PERMISSIONS_PARAMETER;
	
	/**
	 * Static fields are initialised in textual order after the enum constants, so this set must
	 * stay below the four ids it lists; moved above them, it would receive nulls.
	 */
	public static final ParamSet<AttributeParameter> ATTRIBUTES_PARAMETER_SET = new ParamSetImpl<AttributeParameter>(
	        _MSCOPE_ATTRIBUTES_PARAMETER,
	        _WRITABLE_MSCOPE_ATTRIBUTES_PARAMETER,
	        _IMAGE_ATTRIBUTES_PARAMETER,
	        _ATTRIBUTE_PERMISSIONS_PARAMETER);
}
