package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataDeleteForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataSearchForm;
import com.quatetix.mscope.ehpclient.data.security.LdapServerData;
import com.quatetix.mscope.ehpclient.data.security.LdapServerDataForm;
import com.quatetix.mscope.ehpclient.data.security.LdapServerDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all ldap server-related data access methods.
 *
 */
public interface ILdapServerService {

    /**
     * Retrieves data for the server search form.
     *
     * @param input The input filters.
     *
     * @return The search form data.
     */
    DataSearchForm getLdapServerFormForSearch(LdapServerDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a list of servers matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of servers from the search.
     */
    BaseDataList<LdapServerData> listLdapServers(LdapServerDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves ldap server data.
     *
     * @param serverId The ldap server ID.
     * @param input The input filters.
     *
     * @return The server data.
     */
    LdapServerData getLdapServer(Integer serverId, LdapServerDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a server name&serverId pair.
     *
     * @param serverId The server ID.
     *
     * @return The server reference.
     */
    DataReference getLdapServerRef(Integer serverId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the ldap server create form.
     *
     * @return The form data.
     */
    LdapServerDataForm getLdapServerFormForCreate()
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Creates a new ldap server.
     *
     * @param serverData The ldap server data.
     *
     * @return The ldap server reference.
     */
    DataReference createLdapServer(LdapServerDataForm serverData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the ldap server edit form.
     *
     * @param serverId The ldap server ID.
     *
     * @return The form data.
     */
    LdapServerDataForm getLdapServerFormForUpdate(int serverId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Updates an existing ldap server.
     *
     * @param serverData The ldap server data.
     *
     * @return The ldap server reference.
     */
    DataReference updateLdapServer(LdapServerDataForm serverData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the ldap server delete form.
     *
     * @param serverId The ldap server ID.
     *
     * @return The form data.
     */
    DataDeleteForm getLdapServerFormForDelete(int serverId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing ldap server.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted ldap server reference.
     */
    DataReference deleteLdapServer(DataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the server bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getLdapServerFormForBulk(String key);

    /**
     * Executes bulk actions on ldap servers.
     *
     * @param bulkData The bulk form data.
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkLdapServers(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
