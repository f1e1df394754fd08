package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.security.UserDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.security.UserProfileData;
import com.quatetix.mscope.ehpclient.data.user.RoleSetData;
import com.quatetix.mscope.ehpclient.data.user.RoleSetDataForm;
import com.quatetix.mscope.ehpclient.data.user.RoleSetDataInput;
import com.quatetix.mscope.ehpclient.data.user.RoleSetDataList;
import com.quatetix.mscope.ehpclient.data.user.RoleSetDeleteDataForm;
import com.quatetix.mscope.ehpclient.exceptions.DeleteUserConstraintViolationException;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;
import com.quatetix.mscope.ehpclient.exceptions.UserConstraintViolationException;

/**
 * The API for the UserServiceAdmin class
 * 
 */
public interface UserServiceAdminApi
{
    /**
     * Exports user data to the specified format
     * 
     * @param hasSecurity
     *          - true if security applies, false if not (no security info found in user profile)
     * 
     * @return byte array containing the CSV data
     */
    byte[] exportUserCSV(boolean hasSecurity) throws UnauthorizedAccessException;

    /**
     * Import the user data from an CSV file
     * 
     * @param inputData
     *          - user CSV data byte array
     */
    void importUserCSV(byte[] inputData) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Get a collection of all role sets that are available
     * 
     * @return collection of role sets
     */
    RoleSetDataList listRoleSets() throws UnauthorizedAccessException;

    /**
     * Get a collection of all available system role sets
     * 
     * @return collection of role sets
     */
    RoleSetDataList listSystemRoleSets() throws UnauthorizedAccessException;

    /**
     * Get a form to create a new role set (initialized with default values)
     * 
     * @return role set form
     */
    RoleSetDataForm getRoleSetFormForCreate() throws UnauthorizedAccessException;

    /**
     * Create a new role set
     * 
     * @param roleSetData
     *          - role set data form input
     * 
     * @return the newly created role set
     */
    RoleSetData createRoleSet(RoleSetDataInput roleSetData) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Get a form to edit an existing role set
     * 
     * @param roleSetId
     *          - role set identifier
     * 
     * @return role set form
     */
    RoleSetDataForm getRoleSetFormForUpdate(int roleSetId) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Update existing role set
     * 
     * @param roleSetId
     *          - role set identifier
     * @param roleSetData
     *          - role set data form input
     * 
     * @return updated role set
     */
    RoleSetData updateRoleSet(int roleSetId, RoleSetDataInput roleSetData) throws UnauthorizedAccessException,
                                                                          InvalidDataInputException;

    /**
     * Get the appropriate delete form
     * 
     * @param roleSetId
     *          - role set identifier
     * 
     * @return appropriate delete form data
     */
    RoleSetDeleteDataForm getRoleSetFormForDelete(int roleSetId) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Delete an existing role set
     * 
     * @param roleSetId
     *          - role set identifier
     */
    void deleteRoleSet(int roleSetId) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Get the current user's profile data
     * 
     * @return user profile data
     */
    UserProfileData getUserProfile() throws UnauthorizedAccessException;

    /**
     * Delete an existing user.
     * 
     * If null is passed for one or more of the re-assignment properties, then user MUST NOT be in use for that object.
     * 
     * @param userId
     *          - the user to be deleted
     * @param reassignUserId
     *          - the user id that will be assigned to any owned objects (if applicable)
     * @param reassignRoleSetId
     *          - the role set id that will be assigned to the users that pointed to user role set (if applicable)
     * @param reassignCaseId
     *          - the case id that will be assigned to the users that are assigned to user case (if applicable)
     * @param reassignStudyId
     *          - the study id that will be assigned to the users that are assigned to user study (if applicable)
     * 
     * @return true if successful
     * 
     * @throws DeleteUserConstraintViolationException
     *           if the object cannot be deleted based on existing constraint relationships
     */
    boolean deleteUser(Integer userId, Integer reassignUserId, Integer reassignRoleSetId, Integer reassignCaseId,
      Integer reassignStudyId) throws DeleteUserConstraintViolationException, UnauthorizedAccessException;

    /**
     * Add the reassignment data to the user delete model
     * 
     * @param userId
     *          - the user id to be deleted
     * 
     * @return user delete model
     */
    UserDataDeleteForm getUserDeleteModel(Integer userId);

    /**
     * User is deletable
     * <p>
     * 0 Deletable: user is deletable 1 System User: user doesn't exist as a system user 2 Does Not Exist: user doesn't exist in the system
     * 3 Only SysAdmin User: user is the last remaining admin user 4 Cannot Delete Myself: user cannot delete themselves 5 In Use: all
     * assignments must be reassigned in order to delete this user 6 Assigned To Case: case has assigned users that must be reassigned 7
     * Research Study Owner: research studies have owners that must be reassigned
     */
    enum DeleteStatus
    {
        /**
         * The Javadoc numbers these 0 to 7 in declaration order, so ordinal() matches them;
         * inserting or reordering constants shifts every later number. isUserDeletable returns
         * this when no check blocks deletion.
         */
        DELETEABLE, 
        /**
         * The Javadoc describes this as the user not existing as a system user.
         */
        SYSTEM_USER, 
        /**
         * No user exists for the given id.
         */
        DOES_NOT_EXIST, 
        /**
         * The user is the last remaining admin user, so deleting it would leave no admin.
         */
        ONLY_SYSADMIN_USER, 
        /**
         * The user asking for the deletion is the user being deleted.
         */
        CANNOT_DELETE_MYSELF, 
        /**
         * All of the user's assignments must be reassigned first. In deleteUser, passing null for
         * a reassignment id requires that the user is not in use for that kind of object.
         */
        IN_USE, 
        /**
         * The case has assigned users that must be reassigned. deleteUser takes reassignCaseId as
         * the case those users are moved to.
         */
        ASSIGNED_TO_CASE, 
        /**
         * Research studies have owners that must be reassigned. deleteUser takes reassignStudyId
         * as the study those users are moved to.
         */
        RESEARCH_STUDY_OWNER, 
    }

    /**
     * Checks whether the specified user can be successfully deleted from the system.
     * 
     * @param userId
     *          - The user Id of the user to be deleted
     * 
     * @return a DeleteStatus enum value if managed exceptions occur, otherwise always returns DELETABLE status
     */
    DeleteStatus isUserDeletable(Integer userId);

    /**
     * Checks whether the specified user can be successfully disabled.
     * 
     * @param userId
     *          - The user Id of the user to be disabled
     * 
     * @return a UserDisableStatus enum value if managed exceptions occur, otherwise always returns DISABLEABLE status
     */
    UserDisableStatus isUserDisableAllowed(Integer userId);

    /**
     * Disable an existing user. A user that is disabled will not be able to log into the system.
     * 
     * @param userId
     *          - the user to be disabled
     * 
     * @return true if successful
     */
    boolean disableUser(Integer userId) throws UserConstraintViolationException, UnauthorizedAccessException;
}
