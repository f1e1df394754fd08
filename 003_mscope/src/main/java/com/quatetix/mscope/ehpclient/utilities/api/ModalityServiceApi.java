/*
 * Declares the operations for reading, listing, saving and deleting site records and modality
 * records, each returning a site or modality data, form or list object. Form getters come in
 * create, update and delete variants alongside the save and delete operations. Most methods
 * declare UnauthorizedAccessException, and most that take an identifier or input also declare
 * InvalidDataInputException.
 */
package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.modality.ModalityData;
import com.quatetix.mscope.ehpclient.data.modality.ModalityDataForm;
import com.quatetix.mscope.ehpclient.data.modality.ModalityDataInput;
import com.quatetix.mscope.ehpclient.data.modality.ModalityDataList;
import com.quatetix.mscope.ehpclient.data.site.SiteData;
import com.quatetix.mscope.ehpclient.data.site.SiteDataForm;
import com.quatetix.mscope.ehpclient.data.site.SiteDataInput;
import com.quatetix.mscope.ehpclient.data.site.SiteDataList;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

public interface ModalityServiceApi {

	/**
	 * Takes a primitive int, so a null identifier cannot reach this call, unlike the Integer-based
	 * form getters.
	 */
	SiteData getSiteData(int siteId) throws UnauthorizedAccessException, InvalidDataInputException;
	SiteDataForm getSiteFormForCreate(int id) throws UnauthorizedAccessException;
	/**
	 * Takes a boxed Integer, unlike getSiteData's int.
	 */
	SiteDataForm getSiteFormForUpdate(Integer siteId) throws UnauthorizedAccessException, InvalidDataInputException;
	SiteDataForm getSiteFormForDelete(Integer siteId) throws UnauthorizedAccessException, InvalidDataInputException;
	/**
	 * Declared apart from deleteSite, so removing a site's cases and removing the site are
	 * separate calls.
	 */
	void deleteAllSiteCases(int siteId) throws UnauthorizedAccessException, InvalidDataInputException;
	void deleteSite(Integer siteId)throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Declares only InvalidDataInputException and no authorization exception.
	 */
	SiteData updateLastSync(int siteId)throws InvalidDataInputException;
	/**
	 * Declares no checked exceptions, so failures surface only through the returned int or
	 * unchecked exceptions.
	 */
	int checkRemoteSite(SiteDataInput siteDataInput);
    SiteDataList listAllSites()throws UnauthorizedAccessException;
    SiteDataList listAllLocalSites()throws UnauthorizedAccessException;
    SiteDataList listAllRemoteSites()throws UnauthorizedAccessException;
	/**
	 * A single save operation covers sites; there is no separate create and update pair.
	 */
	SiteData saveSite(SiteDataInput siteDataInput)throws UnauthorizedAccessException, InvalidDataInputException;
	
	// Modality Service
	ModalityDataForm getModalityFormForCreate()throws UnauthorizedAccessException;
	ModalityDataForm getModalityFormForUpdate(Integer modalityId)throws UnauthorizedAccessException, InvalidDataInputException;
	ModalityDataForm getModalityFormForDelete(Integer modalityId)throws UnauthorizedAccessException, InvalidDataInputException;
	ModalityData saveModality(ModalityDataInput modalityData)throws UnauthorizedAccessException, InvalidDataInputException;
	void deleteModality(Integer modalityId)throws UnauthorizedAccessException, InvalidDataInputException;
	ModalityDataList listAllModalities() throws UnauthorizedAccessException;
	
}
