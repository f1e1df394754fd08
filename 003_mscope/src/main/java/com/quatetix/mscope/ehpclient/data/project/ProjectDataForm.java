/*
 * Extends project data with the choices an edit form offers: owner users, organization units, all
 * attribute template references, and the available workflow transitions.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowTransitionData;

import java.util.ArrayList;
import java.util.List;

public class ProjectDataForm extends ProjectData implements DataForm {
	/**
	 * The owner and unit reference lists are null until set, while the template and transition
	 * lists start empty. Every getter returns its list as stored, so edits made through it reach
	 * this form.
	 */
	private List<DataReference> ownerUsers;
	private List<DataReference> organizationUnits;
	private List<DataReference> allAttributeTemplateRefs = new ArrayList<DataReference>();
	private List<WorkflowTransitionData> workflowTransitions = new ArrayList<WorkflowTransitionData>();

	public List<DataReference> getOwnerUsers() {
		return ownerUsers;
	}

	public void setOwnerUsers(List<DataReference> ownerUsers) {
		this.ownerUsers = ownerUsers;
	}

	public List<DataReference> getOrganizationUnits() {
		return organizationUnits;
	}

	public void setOrganizationUnits(List<DataReference> organizationUnits) {
		this.organizationUnits = organizationUnits;
	}

	public List<DataReference> getAllAttributeTemplateRefs() {
		return allAttributeTemplateRefs;
	}

	public void setAllAttributeTemplateRefs(List<DataReference> allAttributeTemplateRefs) {
		this.allAttributeTemplateRefs = allAttributeTemplateRefs;
	}

	public List<WorkflowTransitionData> getWorkflowTransitions() {
		// Returns an empty list rather than null until a transition list is set.
		return workflowTransitions;
	}

	public void setWorkflowTransitions(List<WorkflowTransitionData> workflowTransitions) {
		this.workflowTransitions = workflowTransitions;
	}

}
