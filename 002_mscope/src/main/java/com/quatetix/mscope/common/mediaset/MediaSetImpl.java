/*
 * Holds media in a TreeSet ordered by a comparator built from the default grouping and sorting
 * attributes, along with the set of attributes offered for sorting and filtering and an optional
 * serialization string. The TreeSet uses MediaComparator for both order and equality, so the
 * comparator result alone decides where addMedia places a media and whether it is kept. Getters
 * expose read-only views of the live sets.
 */
package com.quatetix.mscope.common.mediaset;

import com.quatetix.mscope.common.util.ObjectUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This implementation keeps its medias sorted by the default grouping
 * attribute first and the default sorting attribute second.
 */
public class MediaSetImpl implements MediaSet {
	/**
	 * A media that MediaComparator ranks equal (result 0) to one already present is not added.
	 */
	private final SortedSet<Media> medias;
	private final AttributeIdentifier defaultGroupingAttribute;
	private final AttributeIdentifier defaultSortingAttribute;
	/**
	 * A HashSet, so a repeated identifier is kept once and iteration order is not defined.
	 */
	private final Set<AttributeIdentifier> sortFilterAttribute = new HashSet<AttributeIdentifier>();

	private String serialization;

	/**
	 * Construct a new MediaSet with given default sorting and grouping attribute.
	 * 
	 * @param defaultGroupingAttribute
	 * @param defaultSortingAttribute
	 */
	public MediaSetImpl(
		final AttributeIdentifier defaultGroupingAttribute,
		final AttributeIdentifier defaultSortingAttribute) {
		
		this.defaultGroupingAttribute = defaultGroupingAttribute;
		this.defaultSortingAttribute = defaultSortingAttribute;
		this.medias = new TreeSet<Media>(new MediaComparator(
			defaultGroupingAttribute, defaultSortingAttribute));
		// The default sorting attribute is always a member, so the count is at least 1 right after
		// construction.
		this.sortFilterAttribute.add(defaultSortingAttribute);
	}

	@Override
	public int getSortFilterAttributeCount() {
		return sortFilterAttribute.size();
	}

	@Override
	public Iterable<AttributeIdentifier> getSortFilterAttributes() {
		// The view shows later addSortFilterAttribute calls but rejects changes made through it.
		return Collections.unmodifiableSet(sortFilterAttribute);
	}

	public void addSortFilterAttribute(final AttributeIdentifier attributeIdentifier) {
		sortFilterAttribute.add(attributeIdentifier);
	}

	@Override
	public AttributeIdentifier getDefaultGroupingAttribute() {
		return defaultGroupingAttribute;
	}

	@Override
	public AttributeIdentifier getDefaultSortingAttribute() {
		return defaultSortingAttribute;
	}

	@Override
	public Iterable<Media> getMedias() {
		return Collections.unmodifiableSet(medias);
	}

	@Override
	public int getMediaCount() {
		return medias.size();
	}

	public void addMedia(final Media media) {
		// The boolean result of add is ignored, so the caller cannot tell whether the media was
		// kept or ranked as a duplicate.
		medias.add(media);
	}

	@Override
	public String getSerialization() {
		return serialization;
	}

	public void setSerialization(final String serialization) {
		this.serialization = serialization;
	}

	private static class MediaComparator implements Comparator<Media> {
		private final AttributeIdentifier groupingAttribute;
		private final AttributeIdentifier sortingAttribute;

		private MediaComparator(
			final AttributeIdentifier groupingAttribute,
			final AttributeIdentifier sortingAttribute) {

			this.groupingAttribute = groupingAttribute;
			this.sortingAttribute = sortingAttribute;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compare(final Media o1, final Media o2) {
			final Attribute g1 = o1.getAttribute(this.groupingAttribute);
			final Attribute g2 = o2.getAttribute(this.groupingAttribute);

			final Attribute s1 = o1.getAttribute(this.sortingAttribute);
			final Attribute s2 = o2.getAttribute(this.sortingAttribute);

			// Grouping values go first, then sorting values, then the medias themselves; the
			// result sets both position and duplicate detection in the set.
			return ObjectUtil.compare(g1, g2, s1, s2, o1, o2);
		}

	}
}
