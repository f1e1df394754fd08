package com.quatetix.mscope.common.mediaset.attribute;

import com.quatetix.mscope.common.mediaset.Attribute;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.util.ObjectUtil;

import java.util.Comparator;

/**
 * Base class of the comparators that order {@link Media} by the values of their attributes.
 */
public abstract class AbstractAttributeComparator implements Comparator<Media> {

	/**
	 * Compares the two medias' attributes of the given identifier. A media that lacks the
	 * attribute (or its value) sorts after one that has it.
	 */
	protected <T extends Comparable<T>> int compareAttributes(
		final AttributeIdentifier<T> identifier,
		final Media o1,
		final Media o2) {
		final Attribute<T> a1 = o1.getAttribute(identifier);
		final Attribute<T> a2 = o2.getAttribute(identifier);
		return ObjectUtil.compare(a1, a2);
	}
}
