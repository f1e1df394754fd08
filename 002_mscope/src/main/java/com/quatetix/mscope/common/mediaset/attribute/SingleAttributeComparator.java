package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

/**
 * A comparator for {@link Media} which compares {@link Attribute}s linked to
 * given {@link AttributeIdentifier}.
 * 
 * 
 */
public class SingleAttributeComparator<T extends Comparable<T>>
	extends AbstractAttributeComparator {
	private final AttributeIdentifier<T> sortAttribute;

	/**
	 * Constructs a new media comparator by attributes.
	 * 
	 * @param sortAttribute
	 */
	public SingleAttributeComparator(final AttributeIdentifier<T> sortAttribute) {
		this.sortAttribute = sortAttribute;
	}

	@Override
	public int compare(final Media o1, final Media o2) {
		// Only one key, so medias with equal values compare as 0 and a sorted set would keep just
		// one of them.
		return compareAttributes(sortAttribute, o1, o2);
	}

	/**
	 * Factory so the type argument is inferred from the identifier.
	 */
	public static <T extends Comparable<T>> SingleAttributeComparator<T> make(final AttributeIdentifier<T> sortAttribute) {
		return new SingleAttributeComparator<>(sortAttribute);
	}
}
