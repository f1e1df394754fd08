/*
 * Wraps a media set for the viewer: the constructor copies the grouping, default sorting and
 * sort/filter attributes, and builds an identifier lookup over the media. Lookups by identifier
 * reach both top-level media and the members of stacks. Count, emptiness and iteration cover only
 * the top-level list. The sortable and filterable attribute subsets are computed on first request
 * and cached in fields, so later calls return the same list.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaSetReference;
import com.quatetix.mscope.common.mediaset.AttributeIdentifier;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaSet;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ViewerMediaSetImpl implements ViewerMediaSet
{
	private final MediaSetReference mediaSetReference;
	/**
	 * Indexes top-level media plus the members of each stack, one level deep; a repeated
	 * identifier keeps the last media put.
	 */
	private final Map<GlobalMediaIdentifier, Media> mediaMap = new HashMap<>();
	/**
	 * Top-level media only; for two media where one is a stack of three, this holds 2 entries
	 * while the map can hold 5.
	 */
	private final List<Media> mediaSet;
	private final AttributeIdentifier groupingAttribute;
	private final AttributeIdentifier defaultSortingAttribute;
	private final Iterable<AttributeIdentifier> attributeIdentifiers;
	private final String serialization;

	/**
	 * Null until first requested; after that the cached list is returned on every call.
	 */
	private Iterable<AttributeIdentifier> sortingAttributeIdentifiers = null;
	private Iterable<AttributeIdentifier> filteringAttributeIdentifiers = null;

	ViewerMediaSetImpl(MediaSetReference mediaSetReference, MediaSet mediaSet)
	{
		this(mediaSetReference, mediaSet.getMedias(),mediaSet.getDefaultGroupingAttribute(), mediaSet.getDefaultSortingAttribute(), mediaSet.getSortFilterAttributes(), mediaSet.getSerialization());
	}

	/**
	 * Reads the media iterable twice, once for the list and once for the map, so it must support
	 * repeated iteration.
	 */
	ViewerMediaSetImpl(MediaSetReference mediaSetReference, Iterable<Media> mediaSet, AttributeIdentifier groupingAttribute, AttributeIdentifier defaultSortingAttribute, Iterable<AttributeIdentifier> attributeIdentifiers, String serialization)
	{
		this.mediaSetReference = mediaSetReference;
		this.groupingAttribute = groupingAttribute;
		this.defaultSortingAttribute = defaultSortingAttribute;
		this.attributeIdentifiers = attributeIdentifiers;
		this.serialization = serialization;

		this.mediaSet = CollectionUtil.getItemsAsArrayList(mediaSet);
		for(Media media: mediaSet)
		{
			mediaMap.put(media.getMediaReference().getGlobalMediaIdentifier(), media);
			// Only stacks contribute extra map entries; their members are reachable by identifier
			// but are not counted in the top-level list.
			if (media.isStack())
			{
				for (Media stackMedia: media.getStackMedia())
					mediaMap.put(stackMedia.getMediaReference().getGlobalMediaIdentifier(), stackMedia);
			}
		}
	}

	@Override
	public MediaSetReference getMediaSetReference()
	{
		return mediaSetReference;
	}

	@Override
	public boolean hasMedia()
	{
		return !mediaSet.isEmpty();
	}

	@Override
	public boolean hasMedia(GlobalMediaIdentifier mediaIdentifier)
	{
		// Can be true for a stack member even though that member is not among the media iterated
		// by getMedia().
		return mediaMap.containsKey(mediaIdentifier);
	}

	@Override
	public int getMediaCount()
	{
		return mediaSet.size();
	}

	@Override
	public Iterable<Media> getMedia()
	{
		return mediaSet;
	}

	@Override
	public Media getMedia(GlobalMediaIdentifier mediaIdentifier)
	{
		final Media media = mediaMap.get(mediaIdentifier);
		// Falls back to the NO_MEDIA constant instead of null, so callers test for that value
		// rather than for null.
		return media != null? media: Media.NO_MEDIA;
	}

	@Override
	public AttributeIdentifier getGroupingAttribute()
	{
		return groupingAttribute;
	}

	@Override
	public AttributeIdentifier getDefaultSortingAttribute()
	{
		return defaultSortingAttribute;
	}

	@Override
	public Iterable<AttributeIdentifier> getAttributeIdentifiers()
	{
		return attributeIdentifiers;
	}

	@Override
	public Iterable<AttributeIdentifier> getSortingAttributeIdentifiers()
	{
		if (sortingAttributeIdentifiers == null)
		{
			// Keeps the order of the attribute identifiers, filtered to those reporting sortable.
			final List<AttributeIdentifier> _sortingAttributeIdentifiers = new LinkedList<AttributeIdentifier>();
			for(AttributeIdentifier attribute: attributeIdentifiers)
			{
				if (attribute.isSortable())
					_sortingAttributeIdentifiers.add(attribute);
			}
			sortingAttributeIdentifiers = _sortingAttributeIdentifiers;
		}
		return sortingAttributeIdentifiers;
	}

	@Override
	public Iterable<AttributeIdentifier> getFilteringAttributeIdentifiers()
	{
		if (filteringAttributeIdentifiers == null)
		{
			// Same lazy filtering as the sorting list, keeping only attributes reporting
			// filterable.
			final List<AttributeIdentifier> _filteringAttributeIdentifiers = new LinkedList<AttributeIdentifier>();
			for(AttributeIdentifier attribute: attributeIdentifiers)
			{
				if (attribute.isFilterable())
					_filteringAttributeIdentifiers.add(attribute);
			}
			filteringAttributeIdentifiers = _filteringAttributeIdentifiers;
		}
		return filteringAttributeIdentifiers;
	}

	@Override
	public String getSerialization()
	{
		return serialization;
	}
}
