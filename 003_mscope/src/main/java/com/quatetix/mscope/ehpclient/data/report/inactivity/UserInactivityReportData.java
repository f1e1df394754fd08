/*
 * Holds the pending review case rows of an inactivity report and filters them by user role or by
 * workflow state into new lists.
 */
package com.quatetix.mscope.ehpclient.data.report.inactivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserInactivityReportData {
	
	/**
	 * Package-private and null until set, so either filter method throws NullPointerException if
	 * called first.
	 */
	Collection<PendingReviewCaseData> pendingReviewCaseDatas;
	
	public Collection<PendingReviewCaseData> getPendingReviewCaseDatas() {
		return pendingReviewCaseDatas;
	}	

    /**
     * Returns a new list of rows whose role equals the argument, in iteration order; rows with a
     * null role never match, and a null argument throws.
     */
    public Collection<PendingReviewCaseData> getPendingReviewCaseDataByRole(String role) {
        List<PendingReviewCaseData> byRoleList = new ArrayList<PendingReviewCaseData>();
		for ( PendingReviewCaseData pendingReviewCaseData : pendingReviewCaseDatas ) {
            if (role.equals(pendingReviewCaseData.getUserRole())) {
                byRoleList.add(pendingReviewCaseData);
            }
	    }
		return byRoleList;
    }

    /**
     * Same filter on workflow state; an empty list comes back when nothing matches.
     */
    public Collection<PendingReviewCaseData> getPendingReviewCaseDataByState(String state) {
        List<PendingReviewCaseData> byStateList = new ArrayList<PendingReviewCaseData>();
        for ( PendingReviewCaseData pendingReviewCaseData : pendingReviewCaseDatas ) {
            if (state.equals(pendingReviewCaseData.getWorkflowState())) {
                byStateList.add(pendingReviewCaseData);
            }
        }
        return byStateList;
    }

	public void setPendingReviewCaseDatas(Collection<PendingReviewCaseData> pendingReviewCaseDatas) {
		this.pendingReviewCaseDatas = pendingReviewCaseDatas;
	}

	@Override
	public String toString() {
		return "UserInactivityReportData{" +
				"pendingReviewCaseDatas=" + pendingReviewCaseDatas +
				'}';
	}
}
