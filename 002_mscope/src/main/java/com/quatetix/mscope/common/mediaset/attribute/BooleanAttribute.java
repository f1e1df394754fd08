package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;

/**
 * A boolean {@linkplain Attribute} implementation.
 * 
 */
public class BooleanAttribute extends AbstractAttribute<Boolean> {

	/**
	 * Construct a new boolean attribute with given identifier defining name
	 * and data type and given value.
	 * 
	 * @param booleanAttributeIdentifier
	 * @param value
	 */
	public BooleanAttribute(
		final AttributeIdentifier<Boolean> booleanAttributeIdentifier, Boolean value) {
		// The value may be null; it is passed to the base class as given.
		super(booleanAttributeIdentifier, value);
	}

}
