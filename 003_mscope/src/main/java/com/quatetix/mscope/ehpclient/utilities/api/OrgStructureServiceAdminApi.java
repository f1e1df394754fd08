/*
 * Declares the admin operations on organization units: listing them, fetching forms for create,
 * update and delete, and applying create, update and delete. Create and update take the same
 * OrganizationUnitDataInput type. Delete takes an OrganizationUnitDeleteDataForm, the type that
 * getOrganizationUnitFormForDelete returns, rather than a bare identifier. Every method carries
 * @SuppressWarnings("unused").
 */
package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.organization.OrganizationUnitData;
import com.quatetix.mscope.ehpclient.data.organization.OrganizationUnitDataForm;
import com.quatetix.mscope.ehpclient.data.organization.OrganizationUnitDataInput;
import com.quatetix.mscope.ehpclient.data.organization.OrganizationUnitDataList;
import com.quatetix.mscope.ehpclient.data.organization.OrganizationUnitDeleteDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.OrganizedMediaException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to the admin operations of the organization unit service.
 * The operations in this interface service all the organization unit data forms for both data retrieval
 * and data persistence operations.
 */
public interface OrgStructureServiceAdminApi {

	/**
	 * Listing declares InvalidDataInputException even though it takes no arguments.
	 */
	@SuppressWarnings("unused")
	OrganizationUnitDataList listOrganizationUnits() throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * The create form takes no arguments; update and delete forms are keyed by an int unit
	 * identifier.
	 */
	@SuppressWarnings("unused")
	OrganizationUnitDataForm getOrganizationUnitFormForCreate() throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Declares OrganizedMediaException in addition to the usual two exceptions, as do update and
	 * delete.
	 */
	@SuppressWarnings("unused")
	OrganizationUnitData createOrganizationUnit(OrganizationUnitDataInput organizationUnitDataInput) throws UnauthorizedAccessException,
																	  										InvalidDataInputException,
																	  										OrganizedMediaException;
	@SuppressWarnings("unused")
	OrganizationUnitDataForm getOrganizationUnitFormForUpdate(int organizationUnitId) throws UnauthorizedAccessException, 
																							 InvalidDataInputException;
	
	/**
	 * Takes no separate identifier, so the unit to update is identified only by what the input
	 * object carries.
	 */
	@SuppressWarnings("unused")
	OrganizationUnitData updateOrganizationUnit(OrganizationUnitDataInput organizationUnitDataInput) throws UnauthorizedAccessException, 
																							 InvalidDataInputException,
																							 OrganizedMediaException;
	
	@SuppressWarnings("unused")
	OrganizationUnitDeleteDataForm getOrganizationUnitFormForDelete(int organizationUnitId) throws UnauthorizedAccessException,
																							InvalidDataInputException;
	
	/**
	 * Takes the delete form object rather than an id, so the unit to remove is read from that
	 * form.
	 */
	@SuppressWarnings("unused")
	void deleteOrganizationUnit(OrganizationUnitDeleteDataForm organizationUnitDeleteDataForm) throws UnauthorizedAccessException,
																					  InvalidDataInputException,
																					  OrganizedMediaException;

}
