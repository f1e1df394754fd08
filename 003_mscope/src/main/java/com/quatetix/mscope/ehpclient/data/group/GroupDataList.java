/*
 * A typed list of GroupData whose parameter name is reported as "groupId".
 */
package com.quatetix.mscope.ehpclient.data.group;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.user.GroupData;

public class GroupDataList extends BaseDataList<GroupData> {
    @Override
    public String getParamName() {
        return "groupId";
    }

}
