/*
 * Identifies string-valued attributes: it tags them with the STRING data type and creates
 * StringAttribute values bound to this identifier.
 */
package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeDataType;

public class StringAttributeIdentifier extends AbstractAttributeIdentifier<String> {

	public StringAttributeIdentifier(
		final String resourceID,
		final String defaultLabel, final boolean sortable, final boolean filterable) {
		super(resourceID, AttributeDataType.STRING, defaultLabel, sortable, filterable);
	}

	@Override
	public StringAttribute createAttribute(final String value) {
		return new StringAttribute(this, value);
	}
}
