/*
 * Adds to the panel input fields a stored id, an archived flag, a case count, and reference lists
 * for member users and workflow counts. All members are plain fields; the id is null until set and
 * the two lists start empty.
 */
package com.quatetix.mscope.ehpclient.data.panel;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic panel information.
 * 
 */
public class PanelData extends PanelDataInput {
    private Integer id;
    private boolean archived;
    private long caseCount;
    /**
     * Getters return these lists themselves, so changes made through them show up in this object.
     * A setter may replace them with null.
     */
    private List<DataReference> memberUsers = new ArrayList<DataReference>();
    private List<DataReference> workflowCounts = new ArrayList<DataReference>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public long getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(long caseCount) {
        this.caseCount = caseCount;
    }

    public List<DataReference> getMemberUsers() {
        return memberUsers;
    }

    public void setMemberUsers(List<DataReference> memberUsers) {
        this.memberUsers = memberUsers;
    }

    public List<DataReference> getWorkflowCounts() {
        return workflowCounts;
    }

    public void setWorkflowCounts(List<DataReference> workflowCounts) {
        this.workflowCounts = workflowCounts;
    }

}
