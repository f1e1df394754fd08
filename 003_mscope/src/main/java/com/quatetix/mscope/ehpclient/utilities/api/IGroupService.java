package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataDeleteForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataSearchForm;
import com.quatetix.mscope.ehpclient.data.user.GroupData;
import com.quatetix.mscope.ehpclient.data.user.GroupDataForm;
import com.quatetix.mscope.ehpclient.data.user.GroupDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all group-related data access methods.
 *
 */
public interface IGroupService {

    /**
     * Retrieves data for the group search form.
     *
     * @param input The input filters.
     *
     * @return The search form data.
     */
    DataSearchForm getGroupFormForSearch(GroupDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a list of groups matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of groups from the search.
     */
    BaseDataList<GroupData> listGroups(GroupDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves group data.
     *
     * @param groupId The group ID.
     * @param input The input filters.
     *
     * @return The group data.
     */
    GroupData getGroup(Integer groupId, GroupDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a group name&groupId pair.
     *
     * @param groupId The group ID.
     *
     * @return The group reference.
     */
    DataReference getGroupRef(Integer groupId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the group create form.
     *
     * @param groupData The initially entered group data.
     *
     * @return The form data.
     */
    GroupDataForm getGroupFormForCreate(GroupDataForm groupData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Creates a new group.
     *
     * @param groupData The group data.
     *
     * @return The group reference.
     */
    DataReference createGroup(GroupDataForm groupData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the group edit form.
     *
     * @param groupId The group ID.
     *
     * @return The form data.
     */
    GroupDataForm getGroupFormForUpdate(Integer groupId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Updates an existing group.
     *
     * @param groupData The group data.
     *
     * @return The group reference.
     */
    DataReference updateGroup(GroupDataForm groupData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the group delete form.
     *
     * @param groupId The group ID.
     *
     * @return The form data.
     */
    DataDeleteForm getGroupFormForDelete(Integer groupId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing group.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted group reference.
     */
    DataReference deleteGroup(DataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the group bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getGroupFormForBulk(String key);

    /**
     * Executes bulk actions on groups.
     *
     * @param bulkData The bulk form data.
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkGroups(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
