/*
 * Bundles a media item, one core Annotation and a group name for export. The values are set only
 * through the constructor, which stores them unchecked, and there are no setters.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.ehpclient.data.media.MediaData;

public class AnnotationExportData
{

	// media data
	private MediaData mediaData;
	
	// core annotation data
	private Annotation annotation;
	
	// group name
	private String groupName;
	
	public AnnotationExportData( MediaData mediaData, Annotation annotation,
			String groupName )
	{
		this.mediaData = mediaData;
		this.annotation = annotation;
		this.groupName = groupName;
	}
	
	
	public String getGroupName()
	{
		return groupName;
	}


	public MediaData getMediaData()
	{
		return mediaData;
	}


	public Annotation getAnnotation()
	{
		return annotation;
	}
	
	
	
}
