/*
 * One page of role sets on the shared list base; the list starts empty and setRoleSets swaps it by
 * reference.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class RoleSetDataList extends AbstractDataList {

    private List<RoleSetData> roleSets = new ArrayList<RoleSetData>();

    public List<RoleSetData> getRoleSets() {
        return roleSets;
    }

    public void setRoleSets(List<RoleSetData> roleSets) {
        this.roleSets = roleSets;
    }
}
