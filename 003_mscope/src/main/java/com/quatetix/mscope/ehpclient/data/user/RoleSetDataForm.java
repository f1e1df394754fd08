/*
 * Role set edit form that keeps its own role reference list.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class RoleSetDataForm extends RoleSetData implements DataForm {

    /**
     * The overriding accessors make every getRoleRefs or setRoleRefs call on a form use this list,
     * even when called through a RoleSetData reference.
     */
    private List<DataReference> roleRefs = new ArrayList<DataReference>();

    public List<DataReference> getRoleRefs() {
        return roleRefs;
    }

    public void setRoleRefs(List<DataReference> roleRefs) {
        this.roleRefs = roleRefs;
    }
}
