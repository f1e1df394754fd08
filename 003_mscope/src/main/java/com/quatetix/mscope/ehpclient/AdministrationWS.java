/*
 * Defines the administration web service contract by combining eight service APIs (modality,
 * panel, user, logging, template, org structure, attribute and group) with its own operations for
 * configuration, audit records, users, group permissions, attributes and templates. Every method
 * here is only a declaration, so behaviour comes from the implementing class. The user, group and
 * attribute methods declare a broad Exception, except getLocalUserByUsername, which declares none.
 * The configuration, audit and template methods declare the specific UnauthorizedAccessException
 * and InvalidDataInputException instead.
 */
package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.data.attribute.AttributeChoiceData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeChoiceDataInput;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeDataInput;
import com.quatetix.mscope.ehpclient.data.security.AuditRecordDataList;
import com.quatetix.mscope.ehpclient.data.security.AuditRecordDataListInput;
import com.quatetix.mscope.ehpclient.data.security.UserData;
import com.quatetix.mscope.ehpclient.data.security.UserDataInput;
import com.quatetix.mscope.ehpclient.data.security.UserSecurityData;
import com.quatetix.mscope.ehpclient.data.template.TemplateData;
import com.quatetix.mscope.ehpclient.data.template.TemplateDataList;
import com.quatetix.mscope.ehpclient.data.template.TemplateI18NDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;
import com.quatetix.mscope.ehpclient.utilities.api.AttributeServiceAdminApi;
import com.quatetix.mscope.ehpclient.utilities.api.IGroupService;
import com.quatetix.mscope.ehpclient.utilities.api.LoggingEventServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.ModalityServiceApi;
import com.quatetix.mscope.ehpclient.utilities.api.OrgStructureServiceAdminApi;
import com.quatetix.mscope.ehpclient.utilities.api.PanelServiceAdminApi;
import com.quatetix.mscope.ehpclient.utilities.api.TemplateServiceAdminApi;
import com.quatetix.mscope.ehpclient.utilities.api.UserServiceAdminApi;

/**
 * Because it extends eight interfaces, a single implementation must provide every inherited method
 * as well as the ones declared here.
 */
public interface AdministrationWS extends ModalityServiceApi, PanelServiceAdminApi, UserServiceAdminApi, LoggingEventServiceApi,
        TemplateServiceAdminApi, OrgStructureServiceAdminApi, AttributeServiceAdminApi, IGroupService {

    /**
     * Saves a configuration property into the application configuration table
     * @param key - configuration property key name
     * @param value - configuration property value
     * @throws UnauthorizedAccessException - if the user is not authorized to set this configuration
     */
    void setConfiguration(String key, String value) throws UnauthorizedAccessException;

    /**
     * Retrieves the list of audited events within the specified time range.
     * @param input the specification about the audited events
     * @return the DTO result
     * @throws com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException If the user is not authorized to execute this operation
     * @throws com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException the input DTO is not valid
     */
    AuditRecordDataList listAuditRecords(AuditRecordDataListInput input) throws InvalidDataInputException, UnauthorizedAccessException;

    /**
     * Group, role and panel-group ids are passed as three separate int arrays alongside the user
     * input, whereas updateUser takes only the user id and input.
     */
    UserData createUser(int[] groupIds, int[] roleIds, int[] panelGroupIds, UserDataInput input) throws Exception;
    UserData updateUser(int userId, UserDataInput input) throws Exception;
    UserData enableUser(int userId) throws Exception;
    UserData disableUser(int userId) throws Exception;
    void deleteUser(int userId) throws Exception;
    UserData getUser(int userId) throws Exception;
    /**
     * Unlike the id-based lookups around it, this one is keyed by username and declares no checked
     * exception, so callers are not made to handle one.
     */
    UserData getLocalUserByUsername(String username);

    /**
     * allowGroups and denyGroups take only group ids, while allowGroup and denyGroup also take a
     * user id as their first argument.
     */
    void allowGroups(int[] groupIds) throws Exception;
    void allowGroup(int userId, int[] groupIds) throws Exception;
    void denyGroups(int[] groupIds) throws Exception;
    void denyGroup(int userId, int[] groupIds) throws Exception;
    void allowEverythingToGroup(int userId) throws Exception;
    /**
     * getUserSecurity and setUserSecurity form a read and write pair around UserSecurityData, and
     * the setter takes no separate user id.
     */
    UserSecurityData getUserSecurity(int userId) throws Exception;
    void setUserSecurity(UserSecurityData securityData) throws Exception;


    /**
     * Updates and choices address an attribute by its int id, and createAttributeChoice adds a
     * choice under the attribute whose id it is given.
     */
    AttributeData createAttribute(AttributeDataInput input) throws Exception;
    AttributeData updateAttribute(int id, AttributeDataInput input) throws Exception;
    void deleteAttribute(int attributeId) throws Exception;
    void deleteAllAttributes() throws Exception;
    AttributeChoiceData createAttributeChoice(int id, AttributeChoiceDataInput input) throws Exception;
    /**
     * The four ordering calls each take only the attribute id, so the position change depends
     * entirely on which method is called.
     */
    void moveAttributeUp(int attributeId) throws Exception;
    void moveAttributeDown(int attributeId) throws Exception;
    void makeAttributeFirst(int attributeId) throws Exception;
    void makeAttributeLast(int attributeId) throws Exception;

    /**
     * Redeclaring the inherited template methods fixes the checked exceptions that callers must
     * handle when they use the AdministrationWS type.
     */
    @Override
    TemplateDataList listTemplates(String langCode) throws UnauthorizedAccessException;
    @Override
    TemplateData getTemplate(String templateName) throws UnauthorizedAccessException;
    @Override
    TemplateI18NDataForm getTemplateI18NDataFormToUpdate(String templateName, int languageId) throws UnauthorizedAccessException;
    /**
     * saveTemplateI18N is the only template method that also declares InvalidDataInputException,
     * and it returns a String rather than a form.
     */
    @Override
    String saveTemplateI18N(TemplateI18NDataForm template) throws UnauthorizedAccessException, InvalidDataInputException;
    @Override
    TemplateI18NDataForm resetDefaultTemplateI18N(TemplateI18NDataForm dynamicTemplateI18NDataForm) throws UnauthorizedAccessException;
    /**
     * The language id here is a boxed Integer, unlike the int taken by
     * getTemplateI18NDataFormToUpdate, so the type allows null.
     */
    @Override
    void deleteTemplateI18N(String templateName, Integer languageId) throws UnauthorizedAccessException;

}
