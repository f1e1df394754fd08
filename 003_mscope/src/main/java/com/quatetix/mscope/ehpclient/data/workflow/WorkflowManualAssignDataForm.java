/*
 * Collects what a manual workflow assignment screen needs for one document: the document's id and
 * reference, one entry per role with the chosen security entity ids, and, for each of users,
 * groups, role sets and organisational units, a flag plus the full list of candidate references.
 * Every flag starts false and every list starts empty, so a new form reports no kind as supported
 * and no candidates until a caller fills them. The document type string drives
 * isAssignProjectType.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class WorkflowManualAssignDataForm implements DataForm {

    private Integer documentId;
    private DataReference documentRef;
    /**
     * Each entry pairs a role with the security entity ids chosen for it; the setter stores the
     * given list itself, so later changes to that list show here.
     */
    private List<WorkflowManualAssignRoleDataForm> roleAssignments = new ArrayList<>();
    private boolean supportUsers = false;
    private List<DataReference> allUserRefs = new ArrayList<>();
    private boolean supportGroups = false;
    private List<DataReference> allGroupRefs = new ArrayList<>();
    private boolean supportRoleSets = false;
    private List<DataReference> allRoleSetRefs = new ArrayList<>();
    private boolean supportOrgUnits = false;
    private List<DataReference> allOrgUnitRefs = new ArrayList<>();
    /**
     * Left null until set; no default count is assumed.
     */
    private Integer mediaCount;

    // P = Project type
    private String documentType;

    public WorkflowManualAssignDataForm() {
    }

    /**
     * Always null: the form is keyed by documentId and documentRef rather than by an id of its
     * own.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public DataReference getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }

    public List<WorkflowManualAssignRoleDataForm> getRoleAssignments() {
        return roleAssignments;
    }

    public void setRoleAssignments(List<WorkflowManualAssignRoleDataForm> roleAssignments) {
        this.roleAssignments = roleAssignments;
    }

    public boolean isSupportUsers() {
        return supportUsers;
    }

    public void setSupportUsers(boolean supportUsers) {
        this.supportUsers = supportUsers;
    }

    public List<DataReference> getAllUserRefs() {
        return allUserRefs;
    }

    public void setAllUserRefs(List<DataReference> allUserRefs) {
        this.allUserRefs = allUserRefs;
    }

    public boolean isSupportGroups() {
        return supportGroups;
    }

    public void setSupportGroups(boolean supportGroups) {
        this.supportGroups = supportGroups;
    }

    public List<DataReference> getAllGroupRefs() {
        return allGroupRefs;
    }

    public void setAllGroupRefs(List<DataReference> allGroupRefs) {
        this.allGroupRefs = allGroupRefs;
    }

    public boolean isSupportRoleSets() {
        return supportRoleSets;
    }

    public void setSupportRoleSets(boolean supportRoleSets) {
        this.supportRoleSets = supportRoleSets;
    }

    public List<DataReference> getAllRoleSetRefs() {
        return allRoleSetRefs;
    }

    public void setAllRoleSetRefs(List<DataReference> allRoleSetRefs) {
        this.allRoleSetRefs = allRoleSetRefs;
    }

    public boolean isSupportOrgUnits() {
        return supportOrgUnits;
    }

    public void setSupportOrgUnits(boolean supportOrgUnits) {
        this.supportOrgUnits = supportOrgUnits;
    }

    public List<DataReference> getAllOrgUnitRefs() {
        return allOrgUnitRefs;
    }

    public void setAllOrgUnitRefs(List<DataReference> allOrgUnitRefs) {
        this.allOrgUnitRefs = allOrgUnitRefs;
    }

    public Integer getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(Integer mediaCount) {
        this.mediaCount = mediaCount;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    /**
     * Compares with the literal first, so a null documentType gives false instead of throwing; the
     * match is exact and case-sensitive, so a lowercase p or a padded value also gives false.
     */
    public boolean isAssignProjectType() {
        return "P".equals(documentType);
    }
}
