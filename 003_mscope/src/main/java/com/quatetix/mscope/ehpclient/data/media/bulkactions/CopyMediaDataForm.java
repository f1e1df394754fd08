/*
 * Holds the choices for the bulk copy media action and points the inherited form at the CopyMedia
 * JSP when constructed. It carries the media to copy and their annotation references grouped by
 * media id. It also holds destination data as module lists, folder and document references, and
 * chosen application, document and folder ids, plus one copy entry per media. Most collections
 * start empty, while moduleDestinations and the id fields start null.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.FilterDataList;
import com.quatetix.mscope.ehpclient.data.media.copy.MediaCopyDataInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyMediaDataForm extends DataBulkActionForm {

	// fields
	private List<DataReference> mediaRefs = new ArrayList<>();
	/**
	 * Keyed by media id; a HashMap, so media with no entry give null from get rather than an empty
	 * list.
	 */
	private Map<Integer, List<DataReference>>annotationRefsByMediaId = new HashMap<>();
	/**
	 * Defaults to true, so a form never set otherwise allows more than one destination.
	 */
	private boolean multipleDestinations = true;
	/**
	 * Starts null, unlike the other collections here, so it must be set before it is read.
	 */
	private Map<String, FilterDataList> moduleDestinations;
	private List<DataReference> folderRefs = new ArrayList<>();
	private List<DataReference> documentRefs = new ArrayList<>();
	private Integer applicationId;
	/**
	 * The id arrays and applicationId start null until the submitted values are set.
	 */
	private Integer[] documentIds;
	private Integer[] folderIds;
	/**
	 * Starts as an empty list; each MediaCopyDataInput is expected to describe the copy of one
	 * media.
	 */
	private List<MediaCopyDataInput> copyInfos = new ArrayList<>();
	
	public CopyMediaDataForm() {
		super();
		setCustomForm("/WEB-INF/pages/common/document/document-media/bulkactions/CopyMediaForm.jsp");
	}
	
	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}
	
	public Integer[] getDocumentIds() {
		return documentIds;
	}

	public void setDocumentIds(Integer[] documentIds) {
		this.documentIds = documentIds;
	}

	public Integer[] getFolderIds() {
		return folderIds;
	}

	public void setFolderIds(Integer[] folderIds) {
		this.folderIds = folderIds;
	}

	public List<MediaCopyDataInput> getCopyInfos() {
		return copyInfos;
	}

	public void setCopyInfos(List<MediaCopyDataInput> copyInfos) {
		this.copyInfos = copyInfos;
	}

	public List<DataReference> getMediaRefs() {
		return mediaRefs;
	}

	public void setMediaRefs(List<DataReference> mediaRefs) {
		this.mediaRefs = mediaRefs;
	}

	public boolean isMultipleDestinations() {
		return multipleDestinations;
	}

	public void setMultipleDestinations(boolean multipleDestinations) {
		this.multipleDestinations = multipleDestinations;
	}
	
	public Map<String, FilterDataList> getModuleDestinations() {
		return moduleDestinations;
	}

	public void setModuleDestinations(Map<String, FilterDataList> moduleDestinations) {
		this.moduleDestinations = moduleDestinations;
	}
	
	public List<DataReference> getFolderRefs() {
		return folderRefs;
	}

	public void setFolderRefs(List<DataReference> folderRefs) {
		this.folderRefs = folderRefs;
	}
	
	public List<DataReference> getDocumentRefs() {
		return documentRefs;
	}

	public void setDocumentRefs(List<DataReference> documentRefs) {
		this.documentRefs = documentRefs;
	}
	public Map<Integer, List<DataReference>> getAnnotationRefsByMediaId() {
		return annotationRefsByMediaId;
	}
	/**
	 * Replaces the map outright, so passing null makes getAnnotationRefsByMediaId return null.
	 */
	public void setAnnotationRefsByMediaId(Map<Integer, List<DataReference>> annotationRefsByMediaId) {
		this.annotationRefsByMediaId = annotationRefsByMediaId;
	}
	
	
}
