/*
 * Wraps the annotation forms of one media item in a BaseDataList and keeps that media alongside
 * the items.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.media.MediaData;

import java.util.ArrayList;
import java.util.List;

public class AnnotationDataFormList extends BaseDataList<AnnotationDataForm>
{

	// media data
	private MediaData mediaData;
	
	
	public AnnotationDataFormList( MediaData mediaData, 
			List<AnnotationDataForm> data )
	{
		this.mediaData = mediaData;
		setItems( data );
	}
	
	
	
	/**
	 * Builds one form per annotation, copying only the id, title, description and regular-shape
	 * flag, and stamps each form with the media's id and name; two annotations on media 7 both get
	 * document id 7. mediaData must be non-null when data has elements.
	 */
	public AnnotationDataFormList( MediaData mediaData, 
			AnnotationData[] data )
	{
		this.mediaData = mediaData;
		List<AnnotationDataForm> formData = new ArrayList<AnnotationDataForm>();
		for (int i = 0; i<data.length; i++)
		{
			AnnotationDataForm aDataForm = new AnnotationDataForm();
			aDataForm.setId( data[ i ].getId() );
			aDataForm.setTitle( data[ i ].getTitle() );
			aDataForm.setDescription( data[ i ].getDescription() );
			aDataForm.setRegularShape( data[ i ].isRegularShape() );
			aDataForm.setDocumentId( mediaData.getId() );
			aDataForm.setDocumentName( mediaData.getName() );
			formData.add( aDataForm );
		}
		setItems( formData );
	}
	
	
	/**
	 * Always returns null.
	 */
	public Integer getId()
	{
		// noop
		return null;
	}

	public MediaData getMediaData()
	{
		return mediaData;
	}

	public void setMediaData( MediaData mediaData )
	{
		this.mediaData = mediaData;
	}

	
}
