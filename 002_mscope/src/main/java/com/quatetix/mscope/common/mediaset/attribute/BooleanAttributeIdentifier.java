package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeDataType;

/**
 * Identifier of data type BOOLEAN whose attributes hold Boolean values.
 */
public class BooleanAttributeIdentifier
	extends AbstractAttributeIdentifier<Boolean> {

	/**
	 * Construct a new boolean attribute identifier for attribute defined by
	 * given parameters.
	 * 
	 * @param resourceID the resource id which defines the label in the UI,
	 * @param defaultLabel a label that has to be UTF-8 encoded and is
	 *            destinated to be read by humans being.
	 */
	public BooleanAttributeIdentifier(final String resourceID, final String defaultLabel) {
		// The short form makes the attribute neither sortable nor filterable.
		this(resourceID, defaultLabel, false, false);

	}

	/**
	 * Construct a new boolean attribute identifier for attribute defined by
	 * given parameters.
	 * 
	 * @param resourceID the resource id which defines the label in the UI,
	 * @param defaultLabel a label that has to be UTF-8 encoded and is
	 *            destinated to be read by humans being.
	 */
	public BooleanAttributeIdentifier(
		final String resourceID,
		final String defaultLabel, final boolean sortable, final boolean filterable) {
		super(resourceID, AttributeDataType.BOOLEAN, defaultLabel, sortable, filterable);
	}

	@Override
	public BooleanAttribute createAttribute(final Boolean value) {
		// The new attribute holds this identifier as its identifier.
		return new BooleanAttribute(this, value);
	}

}
