/*
 * Holds a case reference, a role reference, two boolean options, a list of trees of references, an
 * array of entity ids and a transition id. Each value sits behind a plain getter and setter that
 * stores or returns it as given.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataTree;

import java.util.List;

public class WorkflowAssignDataForm implements DataForm {

	private DataReference caseRef;
	private DataReference roleRef;
	private boolean activeUserRequired;
	private boolean multipleActive;
	private List<DataTree<DataReference>> assignableEntityRefs;
	/**
	 * The setter keeps the caller's array itself, so later writes to that array show up here.
	 * Integer elements allow null entries.
	 */
	private Integer[] assignEntityIds;
	/**
	 * This is Integer rather than int, so an unset transition id reads as null instead of 0.
	 */
	private Integer transitionId;

	/**
	 * This ignores every field, so even with caseRef or transitionId set the form reports a null
	 * id.
	 */
	@Override
	public Integer getId() {
		return null;
	}

	public DataReference getCaseRef() {
		return caseRef;
	}

	public void setCaseRef(DataReference caseRef) {
		this.caseRef = caseRef;
	}

	public DataReference getRoleRef() {
		return roleRef;
	}

	public void setRoleRef(DataReference roleRef) {
		this.roleRef = roleRef;
	}

	public boolean isActiveUserRequired() {
		return activeUserRequired;
	}

	public void setActiveUserRequired(boolean activeUserRequired) {
		this.activeUserRequired = activeUserRequired;
	}

	public boolean isMultipleActive() {
		return multipleActive;
	}

	public void setMultipleActive(boolean multipleActive) {
		this.multipleActive = multipleActive;
	}

	public List<DataTree<DataReference>> getAssignableEntityRefs() {
		return assignableEntityRefs;
	}

	public void setAssignableEntityRefs(List<DataTree<DataReference>> assignableEntityRefs) {
		this.assignableEntityRefs = assignableEntityRefs;
	}

	public Integer[] getAssignEntityIds() {
		return assignEntityIds;
	}

	public void setAssignEntityIds(Integer[] assignEntityIds) {
		this.assignEntityIds = assignEntityIds;
	}

	public Integer getTransitionId() {
		return transitionId;
	}

	public void setTransitionId(Integer transitionId) {
		this.transitionId = transitionId;
	}

}
