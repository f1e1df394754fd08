package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueData;

/**
 * Holder class for <code>MediaData</code> and its attribute values.
 * The attribute values that exist for a <code>MediaData</code> differs from 
 * another, so a single DO was created to hold all such attribute values.
 *
 */
public class MediaAttributeValuesData
{
	// class fields
	private MediaData mediaData;
	/**
	 * The empty-array default is always replaced by the constructor, so a null argument leaves
	 * this null.
	 */
	private AttributeValueData[] attributeValues = new AttributeValueData[0];
	
	/**
	 * An attribute value holder for <code>MediaData</code>
	 * @param mediaData
	 * @param attributeValues
	 */
	public MediaAttributeValuesData(MediaData mediaData, AttributeValueData[] attributeValues)
	{
		this.mediaData = mediaData;
		// Stores the caller's array itself, and the getter hands out that same array, so edits to
		// it change this holder.
		this.attributeValues = attributeValues;
	}

	public AttributeValueData[] getAttributeValues()
	{
		return attributeValues;
	}

	public MediaData getMedia()
	{
		return mediaData;
	}
}
