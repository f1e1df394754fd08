package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;

/**
 * A comparator for {@link Media} which compares {@link Attribute}s linked to
 * given {@link AttributeIdentifier}.
 * 
 * Furthermore, if two Medias are the same regarding the first attribute, they
 * are compared regarding the second one.
 * 
 */
public class DoubleAttributeComparator<T1 extends Comparable<T1>, T2 extends Comparable<T2>>
	extends AbstractAttributeComparator {
	private final AttributeIdentifier<T1> firstSortAttribute;
	private final AttributeIdentifier<T2> secondSortAttribute;

	/**
	 * Constructs a new media comparator by attributes.
	 * 
	 * @param firstSortAttribute
	 * @param secondSortAttribute
	 */
	public DoubleAttributeComparator(
		final AttributeIdentifier<T1> firstSortAttribute,
		final AttributeIdentifier<T2> secondSortAttribute) {
		this.firstSortAttribute = firstSortAttribute;
		this.secondSortAttribute = secondSortAttribute;
	}

	/**
	 * The second attribute is consulted only when the first yields 0; any other first result is
	 * returned as it is.
	 */
	@Override
	public int compare(final Media o1, final Media o2) {
		int result = compareAttributes(firstSortAttribute, o1, o2);
		if (result == 0) {
			result = compareAttributes(secondSortAttribute, o1, o2);
		}
		return result;
	}

	/**
	 * Factory so the type arguments are inferred from the two identifiers instead of written out.
	 */
	public static <T1 extends Comparable<T1>, T2 extends Comparable<T2>> DoubleAttributeComparator<T1, T2> make(
		final AttributeIdentifier<T1> firstSortAttribute,
		final AttributeIdentifier<T2> secondSortAttribute) {
		return new DoubleAttributeComparator<>(firstSortAttribute, secondSortAttribute);
	}
}
