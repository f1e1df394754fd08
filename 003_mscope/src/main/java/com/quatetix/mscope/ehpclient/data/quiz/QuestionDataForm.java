/*
 * Question form that adds medias, annotations and attachments to the question data. It also
 * answers whether an annotation id is selected. Each collection starts empty. The selection check
 * builds a lookup list from getAnnotationIds() the first time it is called and keeps it for later
 * calls.
 */
package com.quatetix.mscope.ehpclient.data.quiz;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.annotation.AnnotationData;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentAble;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentData;
import com.quatetix.mscope.ehpclient.data.media.MediaDataList;

import java.util.ArrayList;
import java.util.List;

public class QuestionDataForm extends QuestionData implements DataForm, AttachmentAble {
	private MediaDataList medias = new MediaDataList();

	private List<AnnotationData> annotations = new ArrayList<AnnotationData>();

	private List<AttachmentData> attachments = new ArrayList<AttachmentData>();

	public QuestionDataForm() {
		super();
	}

	public MediaDataList getMedias() {
		return medias;
	}

	public void setMedias(MediaDataList medias) {
		this.medias = medias;
	}

	public List<AnnotationData> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<AnnotationData> annotations) {
		this.annotations = annotations;
	}

	@Override
	public List<AttachmentData> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentData> attachments) {
		this.attachments = attachments;
	}
	
	/**
	 * Stays null until isAnnotationSelected first runs, and then caches the ids it saw at that
	 * time.
	 */
	private List<Integer> selectedAnnotationIds = null;
	
	/**
	 * The first call copies every id from getAnnotationIds() into the cache. That call and all
	 * later ones then answer with contains(id), so ids changed after the first call are not
	 * reflected here.
	 */
	public boolean isAnnotationSelected(int id) {
	    if (selectedAnnotationIds == null) {
	        selectedAnnotationIds = new ArrayList<Integer>();
	        for (int annotationId : getAnnotationIds()) {
	            selectedAnnotationIds.add(annotationId);
	        }
	    }
	    return selectedAnnotationIds.contains(id);
	}
}
