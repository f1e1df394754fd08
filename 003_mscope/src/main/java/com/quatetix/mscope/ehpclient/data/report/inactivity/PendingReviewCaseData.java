/*
 * Carries one case row for an inactivity report: identifiers, reviewer names, the user's role, a
 * pending flag, a workflow state and two day counts, with a toString for logs.
 */
package com.quatetix.mscope.ehpclient.data.report.inactivity;

import java.util.Arrays;

public class PendingReviewCaseData {

	private int caseId;
	private String caseName;
	/**
	 * The array is stored and returned as the same reference, so changes made through either side
	 * show in the other.
	 */
	private String[] reviewerFullNames;
	private String userRole;
	/**
	 * Defaults to false until set.
	 */
	private boolean userHasPendingReview = false;
	private String workflowState;
	/**
	 * Two counts that are set independently; nothing here relates one to the other.
	 */
	private int daysSinceCreation;
	private int workingDaysSinceCreation;
	
	public int getCaseId() {
		return caseId;
	}
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}
	public String getCaseName() {
		return caseName;
	}
	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}
	public String[] getReviewerFullNames() {
		return reviewerFullNames;
	}
	public void setReviewerFullNames(String[] reviewerFullNames) {
		this.reviewerFullNames = reviewerFullNames;
	}
	public String getUserRole() {
		return userRole;
	}
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	public boolean isUserHasPendingReview() {
		return userHasPendingReview;
	}
	public void setUserHasPendingReview(boolean userHasPendingReview) {
		this.userHasPendingReview = userHasPendingReview;
	}
	public String getWorkflowState() {
		return workflowState;
	}
	public void setWorkflowState(String workflowState) {
		this.workflowState = workflowState;
	}
	public int getDaysSinceCreation() {
		return daysSinceCreation;
	}
	public void setDaysSinceCreation(int daysSinceCreation) {
		this.daysSinceCreation = daysSinceCreation;
	}
	public int getWorkingDaysSinceCreation() {
		return workingDaysSinceCreation;
	}
	public void setWorkingDaysSinceCreation(int workingDaysSinceCreation) {
		this.workingDaysSinceCreation = workingDaysSinceCreation;
	}

	@Override
	public String toString() {
		// Wraps the name array in Arrays.asList so its elements print, e.g. {"A","B"} gives [A,
		// B]; a null array prints null, and the boolean and text fields are printed inside single
		// quotes.
		return "PendingReviewCaseData{" +
				"caseId=" + caseId +
				", caseName='" + caseName + '\'' +
				", reviewerFullNames=" + (reviewerFullNames==null ? null : Arrays.asList(reviewerFullNames)) +
				", userRole='" + userRole + '\'' +
				", userHasPendingCase='" + userHasPendingReview + '\'' +
				", workflowState='" + workflowState + '\'' +
				", daysSinceCreation=" + daysSinceCreation +
				", workingDaysSinceCreation=" + workingDaysSinceCreation +
				'}';
	}
}
