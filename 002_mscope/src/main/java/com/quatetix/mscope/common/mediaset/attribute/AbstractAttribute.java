package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;

/**
 * Abstract base class containing common logic for all types of attribute: an identifier and a
 * possibly null value.
 */
public abstract class AbstractAttribute<C extends Comparable<C>> implements Attribute<C> {

	private final AttributeIdentifier<C> identifier;
	private final C value;

	protected AbstractAttribute(final AttributeIdentifier<C> identifier, final C value) {
		this.identifier = identifier;
		this.value = value;
	}

	@Override
	public AttributeIdentifier<C> getIdentifier() {
		return this.identifier;
	}

	@Override
	public boolean hasValue() {
		return this.value != null;
	}

	@Override
	public C getValue() {
		return this.value;
	}

	@Override
	public String getValueAsString() {
		return this.value != null ? this.value.toString() : "";
	}

	/**
	 * Orders by value. An attribute without a value, a null attribute included, sorts after every
	 * attribute with one, and two without a value compare as equal.
	 */
	@Override
	public int compareTo(final Attribute<C> o) {
		final boolean otherHasValue = o != null && o.hasValue();
		if (!hasValue()) {
			return otherHasValue ? 1 : 0;
		}
		if (!otherHasValue) {
			return -1;
		}
		return this.value.compareTo(o.getValue());
	}

	@Override
	public String toString() {
		return this.identifier + ": " + getValueAsString();
	}
}
