/*
 * Identifies integer-valued attributes: it tags them with the NUMBER data type and creates
 * NumberAttribute values bound to this identifier.
 */
package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeDataType;

public class NumberAttributeIdentifier extends AbstractAttributeIdentifier<Integer> {

	public NumberAttributeIdentifier(
		final String resourceID,
		final String defaultLabel, final boolean sortable, final boolean filterable) {
		super(resourceID, AttributeDataType.NUMBER, defaultLabel, sortable, filterable);
	}

	@Override
	public NumberAttribute createAttribute(final Integer value) {
		return new NumberAttribute(this, value);
	}
}
