package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;

/**
 * An integer {@linkplain Attribute} implementation.
 * 
 */
public class NumberAttribute extends AbstractAttribute<Integer> {

	/**
	 * Construct a new number attribute with given identifier defining name
	 * and data type and given value.
	 * 
	 * @param identifier
	 * @param value
	 */
	public NumberAttribute(
		final AttributeIdentifier<Integer> identifier,
		final Integer value) {
		// Nothing here rejects a null value.
		super(identifier, value);
	}

}
