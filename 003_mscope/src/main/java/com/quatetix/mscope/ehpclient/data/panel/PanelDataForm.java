/*
 * Extends panel data for an edit form with the chosen member user ids and the user references that
 * can be chosen.
 */
package com.quatetix.mscope.ehpclient.data.panel;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class PanelDataForm extends PanelData implements DataForm {
    /**
     * Null until set, while users starts as an empty list.
     */
    private int[] memberUserIds;
    private List<DataReference> users = new ArrayList<DataReference>();

    public int[] getMemberUserIds() {
        return memberUserIds;
    }

    public void setMemberUserIds(int[] memberUserIds) {
        this.memberUserIds = memberUserIds;
    }

    public List<DataReference> getUsers() {
        return users;
    }

    public void setUsers(List<DataReference> users) {
        this.users = users;
    }


}
