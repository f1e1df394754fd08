/*
 * Form for editing a case: it extends CaseData with the choice lists the editor shows, namely
 * groups, users, priorities, opinion types, folder trees, panel references and all attribute
 * template references. It also holds the chosen workflow transition id and the attribute value
 * forms. Lists start empty, while workflowTransitionId and attributeValueDataForms start null.
 * Every getter but getPriorities returns the stored list itself.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataTree;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataFormList;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderData;
import com.quatetix.mscope.ehpclient.data.opinion.OpinionTypeData;
import com.quatetix.mscope.ehpclient.data.priority.PriorityData;
import com.quatetix.mscope.ehpclient.data.security.SecurityEntityData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaseDataForm extends CaseData implements DataForm {

    /**
     * Starts empty; the two-argument constructor or setGroups replaces it by reference.
     */
    private List<SecurityEntityData> groups = new ArrayList<SecurityEntityData>();

    private List<SecurityEntityData> users = new ArrayList<SecurityEntityData>();

    // Workflow

    private Integer workflowTransitionId;

    /**
     * Read through getPriorities only as an unmodifiable view.
     */
    private List<PriorityData> priorities = new ArrayList<PriorityData>();

    private List<OpinionTypeData> opinionTypes = new ArrayList<OpinionTypeData>();

    // Folder DataTree
    private List<DataTree<DocumentFolderData>> folders = new ArrayList<DataTree<DocumentFolderData>>();

    private List<DataReference> panels = new ArrayList<DataReference>();

    private List<DataReference> allAttributeTemplateRefs = new ArrayList<DataReference>();

    /**
     * Null until setAttributeValueDataForms is called, unlike the list fields.
     */
    private AttributeValueDataFormList attributeValueDataForms;

    public CaseDataForm() {}

    /**
     * Stores both lists as given, so null arguments leave groups or users null and the other lists
     * keep their empty defaults.
     */
    public CaseDataForm(List<SecurityEntityData> groups, List<SecurityEntityData> users) {
        this.groups = groups;
        this.users = users;
    }

    public void setUsers(List<SecurityEntityData> users) {
        this.users = users;
    }

    public List<SecurityEntityData> getUsers() {
        return users;
    }

    public List<SecurityEntityData> getGroups() {
        return groups;
    }

    public void setGroups(List<SecurityEntityData> groups) {
        this.groups = groups;
    }

    public List<DataReference> getAllAttributeTemplateRefs() {
        return allAttributeTemplateRefs;
    }

    public void setAllAttributeTemplateRefs(List<DataReference> allAttributeTemplateRefs) {
        this.allAttributeTemplateRefs = allAttributeTemplateRefs;
    }

    /**
     * Returns an unmodifiable view: add or remove on it throws UnsupportedOperationException, but
     * changes to the list passed to setPriorities still show through.
     */
    public List<PriorityData> getPriorities() {
        return Collections.unmodifiableList(priorities);
    }

    public void setPriorities(List<PriorityData> priorities) {
        this.priorities = priorities;
    }

    public List<OpinionTypeData> getOpinionTypes() {
        return opinionTypes;
    }

    public void setOpinionTypes(List<OpinionTypeData> opinionTypes) {
        this.opinionTypes = opinionTypes;
    }

    /**
     * Plain id and name pair; the id is a primitive int, so it is 0 by default and can never be
     * null.
     */
    public static class AssignableEntity {

        private int id;

        private String name;

        public AssignableEntity(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Null until set.
     */
    public Integer getWorkflowTransitionId() {
        return workflowTransitionId;
    }

    public void setWorkflowTransitionId(Integer workflowTransitionId) {
        this.workflowTransitionId = workflowTransitionId;
    }

    public List<DataTree<DocumentFolderData>> getFolders() {
        return folders;
    }

    public void setFolders(List<DataTree<DocumentFolderData>> folders) {
        this.folders = folders;
    }

    public List<DataReference> getPanels() {
        return panels;
    }

    public void setPanels(List<DataReference> panels) {
        this.panels = panels;
    }

    public AttributeValueDataFormList getAttributeValueDataForms() {
        return attributeValueDataForms;
    }

    public void setAttributeValueDataForms(AttributeValueDataFormList attributeValueDataForms) {
        this.attributeValueDataForms = attributeValueDataForms;
    }
}
