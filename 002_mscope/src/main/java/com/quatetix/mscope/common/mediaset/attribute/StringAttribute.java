package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;

/**
 * A string {@linkplain Attribute} implementation.
 * 
 */
public class StringAttribute extends AbstractAttribute<String> {

	/**
	 * Construct a new string attribute with given identifier defining name
	 * and data type and given value.
	 * 
	 * @param identifier
	 * @param value
	 */
	public StringAttribute(
		final AttributeIdentifier<String> identifier,
		final String value) {
		super(identifier, value);
	}

	@Override
	public String getValueAsString() {
		final String value = getValue();
		// A null value is reported as an empty string here, while getValue still returns null.
		return value != null ? value : "";
	}

}
