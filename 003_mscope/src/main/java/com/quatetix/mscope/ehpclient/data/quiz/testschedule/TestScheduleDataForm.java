/*
 * Extends the schedule data with the choice lists an edit form needs: available tests, groups,
 * correction types, display-answer options and download-result types, each as DataReference
 * entries. Each list starts empty and non-null, so a form built without loading choices yields
 * empty lists rather than null. Getters hand out the stored list itself, so callers that add to it
 * change this form's state.
 */
package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class TestScheduleDataForm extends TestScheduleData implements DataForm {
	/**
	 * Each list is created empty at construction; a setter replaces the whole reference, and
	 * passing null makes the matching getter return null.
	 */
	private List<DataReference>  allTestRefs   = new ArrayList<DataReference>();
	private List<DataReference>  allGroupRefs  = new ArrayList<DataReference>();
	private List<DataReference> allCorrectionTypeRefs = new ArrayList<DataReference>();
	private List<DataReference> allDisplayAnswerOptionRefs = new ArrayList<DataReference>();
	private List<DataReference> allDownloadResultTypeRefs = new ArrayList<DataReference>();

	public List<DataReference> getAllTestRefs() {
		return allTestRefs;
	}

	/**
	 * Stores the given list as is, so later changes by the caller to that list also show up here.
	 */
	public void setAllTestRefs(List<DataReference> allTestRefs) {
		this.allTestRefs = allTestRefs;
	}

	public List<DataReference> getAllGroupRefs() {
		return allGroupRefs;
	}

	public void setAllGroupRefs(List<DataReference> allGroupRefs) {
		this.allGroupRefs = allGroupRefs;
	}

	public List<DataReference> getAllCorrectionTypeRefs() {
		return allCorrectionTypeRefs;
	}

	public void setAllCorrectionTypeRefs(List<DataReference> allCorrectionTypeRefs) {
		this.allCorrectionTypeRefs = allCorrectionTypeRefs;
	}

	public List<DataReference> getAllDisplayAnswerOptionRefs() {
		return allDisplayAnswerOptionRefs;
	}

	public void setAllDisplayAnswerOptionRefs(List<DataReference> allDisplayAnswerOptionRefs) {
		this.allDisplayAnswerOptionRefs = allDisplayAnswerOptionRefs;
	}

	public List<DataReference> getAllDownloadResultTypeRefs() {
		return allDownloadResultTypeRefs;
	}

	/**
	 * Same replace-the-reference rule as the other setters; the previous list is dropped, not
	 * merged.
	 */
	public void setAllDownloadResultTypeRefs(
			List<DataReference> allDownloadResultTypeRefs) {
		this.allDownloadResultTypeRefs = allDownloadResultTypeRefs;
	}
	
	
	
	
	
}
