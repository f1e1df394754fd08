/*
 * Carries the values of one case for export: name, dates, identifiers, workflow, priority and site
 * labels, plus two maps. One map holds attribute values by attribute name, the other lists
 * assignee names by role name. Both maps are read through lookup helpers that take the key
 * directly.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of a basic Case Study for use when exporting Cases.
 *
 */
public class CaseExportData {

    private String name;
    private Date modificationDate;
    private Date creationDate;
    private String uniqueId;

    private String workflowStateName;
    private String workflowStateNameKey;

    private String priorityNameKey;

    private String siteName;

    private String accessionId;

    /**
     * Both maps start empty, so a new object answers lookups without throwing. The setters replace
     * a map wholesale, and setting null makes the lookup helpers throw NullPointerException.
     */
    private Map<String, String> attributeValueMap = new HashMap<>();
    private Map<String, List<String>> assignmentsMapByRole = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPriorityNameKey() {
        return priorityNameKey;
    }

    public void setPriorityNameKey(String priorityNameKey) {
        this.priorityNameKey = priorityNameKey;
    }

    public String getWorkflowStateName() {
        return workflowStateName;
    }

    public void setWorkflowStateName(String workflowStateName) {
        this.workflowStateName = workflowStateName;
    }

    public String getWorkflowStateNameKey() {
        return workflowStateNameKey;
    }

    public void setWorkflowStateNameKey(String workflowStateNameKey) {
        this.workflowStateNameKey = workflowStateNameKey;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getAccessionId() { return accessionId; }

    public void setAccessionId(String accessionId) {this.accessionId = accessionId; }

    public Map<String, String> getAttributeValueMap() {
        return attributeValueMap;
    }

    public void setAttributeValueMap(Map<String, String> attributeValueMap) {
        this.attributeValueMap = attributeValueMap;
    }

    public Map<String, List<String>> getAssignmentsMapByRole() {
        return assignmentsMapByRole;
    }

    public void setAssignmentsMapByRole(Map<String, List<String>> assignmentsMapByRole) {
        this.assignmentsMapByRole = assignmentsMapByRole;
    }

    /**
     * Returns whatever the map holds for the name. With the default HashMap, an unknown name gives
     * null.
     */
    public  String getAttributeValue(String name) {
        return this.attributeValueMap.get(name);
    }

    /**
     * An unknown role gives a new empty list, so callers can iterate without a null check. A known
     * role gives the stored list itself, so changes made through it show up in this object. A role
     * mapped to null returns null.
     */
    public List<String> getAssignmentsByRole(String roleName) {
        if(this.assignmentsMapByRole.containsKey(roleName)) {
            return assignmentsMapByRole.get(roleName);
        } else {
            return new ArrayList<>(0);
        }
    }
}
