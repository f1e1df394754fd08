package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.mediaset.AttributeDataType;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;

/**
 * Abstract base class containing common logic for all types of attribute
 * identifier.
 * 
 */
@SuppressWarnings({ "hiding", "rawtypes" })
abstract class AbstractAttributeIdentifier<C extends Comparable<C>>
	implements AttributeIdentifier<C> {

	private final String defaultLabel;
	private final String resourceID;
	private final AttributeDataType type;
	private final boolean sortable;
	private final boolean filterable;

	/**
	 * Construct a new attribute identifier for an attribute with given resource
	 * id, data type and default label.
	 * 
	 * @param resourceID the resource id which defines the label in the UI,
	 * @param type a data type represented by this class
	 * @param defaultLabel a label that has to be UTF-8 encoded and is
	 *            destinated to be read by humans being,
	 */
	protected AbstractAttributeIdentifier(
		final String resourceID,
		final AttributeDataType type,
		final String defaultLabel, final boolean sortable, final boolean filterable) {
		this.resourceID = resourceID;
		this.type = type;
		this.defaultLabel = defaultLabel;
		this.filterable = filterable;
		this.sortable = sortable;
	}

	@Override
	public String getResourceID() {
		return this.resourceID;
	}

	@Override
	public AttributeDataType getDataType() {
		return this.type;
	}

	@Override
	public String getDefaultLabel() {
		return this.defaultLabel;
	}

	@Override
	public boolean isSortable() {
		return this.sortable;
	}

	@Override
	public boolean isFilterable() {
		return this.filterable;
	}

	@Override
	public int compareTo(final AttributeIdentifier o) {
		// Looks at the resource id only. Identifiers that differ only in data type compare as 0
		// though equals tells them apart, so a sorted collection keeps just one. A null resource
		// id on either side throws NullPointerException.
		return this.getResourceID().compareTo(o.getResourceID());
	}

	@Override
	public String toString() {
		return this.defaultLabel;
	}

	// Final, so every subclass matches any AttributeIdentifier by resource id and data type alone;
	// label and the sortable and filterable flags are ignored.
	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AttributeIdentifier)) {
			return false;
		}

		final AttributeIdentifier that = (AttributeIdentifier) o;
		return StringUtils.isEqual(this.resourceID, that.getResourceID())
			&& this.type == that.getDataType();
	}

	@Override
	public final int hashCode() {
		// Uses the same two fields as equals, with null counting as 0; for example, a null id and
		// a null type hash to 31 * 0 + 0 = 0.
		int result = this.resourceID != null ? this.resourceID.hashCode() : 0;
		result = 31 * result + (this.type != null ? this.type.hashCode() : 0);
		return result;
	}

}
