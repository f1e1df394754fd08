/*
 * Holds the state of the bulk classify-to-case action and points the inherited form at the
 * ClassifyMediaToCase JSP when constructed. It keeps a media both as an id and as a reference, and
 * an application as an id, a reference and a list of candidate references. The list input and the
 * resulting case list sit alongside the chosen case id. Each pair of id and reference is stored
 * separately, with no code keeping the two in step.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataList;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataListInput;

import java.util.ArrayList;
import java.util.List;

public class ClassifyMediaToCaseDataForm extends DataBulkActionForm  {

	private Integer mediaId;
	private DataReference mediaRef;
	private Integer applicationId;
	private DataReference applicationRef;
	/**
	 * applicationRefs and caseDataListInput start non-null, so callers can use them at once;
	 * dataList, caseId and the id and reference fields start null.
	 */
	private List<DataReference> applicationRefs = new ArrayList<>();
	private CaseDataListInput caseDataListInput = new CaseDataListInput();
	/**
	 * Nothing here fills dataList from caseDataListInput; whoever runs the case query must set it.
	 */
	private CaseDataList dataList;
	private Integer caseId;
	
	// constructor
	public ClassifyMediaToCaseDataForm() {
		super();
		setCustomForm("/WEB-INF/pages/common/document/document-media/bulkactions/ClassifyMediaToCaseForm.jsp");
	}
	
	// getters / setters
	public Integer getMediaId() {
		return mediaId;
	}

	public void setMediaId(Integer mediaId) {
		this.mediaId = mediaId;
	}

	public DataReference getMediaRef() {
		return mediaRef;
	}

	public void setMediaRef(DataReference mediaRef) {
		this.mediaRef = mediaRef;
	}

	public Integer getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Overrides the inherited accessor to return this class's own field, so a value kept by the
	 * base class's own accessors is not seen here.
	 */
	@Override
	public DataReference getApplicationRef() {
		return applicationRef;
	}

	/**
	 * Writes only this class's field, so the base class's own storage behind this accessor is left
	 * unchanged.
	 */
	@Override
	public void setApplicationRef(DataReference applicationRef) {
		this.applicationRef = applicationRef;
	}

	public List<DataReference> getApplicationRefs() {
		return applicationRefs;
	}

	public void setApplicationRefs(List<DataReference> applicationRefs) {
		this.applicationRefs = applicationRefs;
	}

	public CaseDataListInput getCaseDataListInput() {
		return caseDataListInput;
	}

	public void setCaseDataListInput(CaseDataListInput caseDataListInput) {
		this.caseDataListInput = caseDataListInput;
	}

	public CaseDataList getDataList() {
		return dataList;
	}

	public void setDataList(CaseDataList dataList) {
		this.dataList = dataList;
	}

	public Integer getCaseId() {
		return caseId;
	}

	public void setCaseId(Integer caseId) {
		this.caseId = caseId;
	}

	
}
