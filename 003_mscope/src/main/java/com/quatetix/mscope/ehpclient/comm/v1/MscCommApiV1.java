package com.quatetix.mscope.ehpclient.comm.v1;

import com.quatetix.mscope.ehpclient.comm.v1.data.BulkSynchronizationDataObject;
import com.quatetix.mscope.ehpclient.comm.v1.data.CaseDataObject;
import com.quatetix.mscope.ehpclient.comm.v1.data.RoleSetDataObject;
import com.quatetix.mscope.ehpclient.comm.v1.data.UserDataObject;
import com.quatetix.mscope.ehpclient.comm.v1.exception.InvalidSiteException;
import com.quatetix.mscope.ehpclient.comm.v1.exception.OperationFailedException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
 * Version 1 of the contract for sending users, role sets and cases to an external system and
 * reading back bulk data. Failures surface as checked exceptions: UnauthorizedAccessException for
 * the caller, InvalidSiteException for a bad site or category path, and OperationFailedException
 * for the operation itself. updateRoleSets and getBulkSynchronization carry no site, so they do
 * not declare InvalidSiteException. A null role list on updateUser means the user's roles become
 * empty. deleteUser may be called more than once for the same user when the site is null, so
 * implementations must tolerate repeated deletes.
 */
public interface MscCommApiV1 {

    /**
     * <p>Called when an external user is created/updated.
     * If called with a null role list, the implementer should not assume the roles are unchanged. Instead, external user roles should be set to empty.</p>
     *
     * @param userData The user DTO.
     * @throws com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException
     *          Thrown when the user making the request is not authorized.
     * @throws InvalidSiteException
     *          Thrown when the user DTO has an invalid site name.
     * @throws OperationFailedException
     *               Thrown when there was a problem creating/updating the external users.
     */
    void updateUser(UserDataObject userData) throws UnauthorizedAccessException, InvalidSiteException, OperationFailedException;

    /**
     * <p>Called when an external user is deleted in the MSC application.</p>
     *
     * <p>Note that this request may come with a null site, meaning that site admins from all sites might call this method for the same user.
     * As long as the implementer deletes the external user in an idempotent fashion, this should not create problems in practice.</p>
     *
     * @param userData The user DTO.
     * @throws com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException
     *          Thrown when the user making the request is not authorized.
     * @throws InvalidSiteException
     *          Thrown when the user DTO has an invalid site name.
     * @throws OperationFailedException
     *               Thrown when there was a problem deleting the external user.
     */
    void deleteUser(UserDataObject userData) throws UnauthorizedAccessException, InvalidSiteException, OperationFailedException;


    /**
     * <p>Called when an external role set is created.</p>
     *
     * @param roleSetDataList List of role set DTOs.
     * @throws com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException
     *          Thrown when the user making the request is not authorized.
     * @throws OperationFailedException
     *               Thrown when there was a problem creating the external role sets.
     */
    void updateRoleSets(List<RoleSetDataObject> roleSetDataList) throws UnauthorizedAccessException, OperationFailedException;


    /**
     * <p>Called when an external case is created or updated in the MSC application or its external system and a full representation of the case needs to be sent.</p>
     *
     * @param caseData The case DTO.
     * @throws com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException
     *          Thrown when the user making the request is not authorized.
     * @throws InvalidSiteException
     *          Thrown when the category path in the Category DTO of the case is invalid.
     * @throws OperationFailedException
     *               Thrown when a problem occurred when creating/updating the external case.
     */
    void updateCase(CaseDataObject caseData) throws UnauthorizedAccessException, InvalidSiteException, OperationFailedException;

    /**
     * <p>Returns a list of role sets and users. Used by background task responsible for synchronizing with external data sources.</p>
     *
     * @return The bulk synchronization object.
     * @throws OperationFailedException
     *               Thrown when a problem occurred when retrieving the bulk synchronization data.
     * @throws UnauthorizedAccessException
     *               Thrown when the user making the request is not authorized.
     */
    BulkSynchronizationDataObject getBulkSynchronization() throws UnauthorizedAccessException, OperationFailedException;

}
