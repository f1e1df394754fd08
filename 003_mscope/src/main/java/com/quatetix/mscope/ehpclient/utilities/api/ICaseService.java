package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataSearchForm;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseData;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataForm;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataList;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseDataListInput;
import com.quatetix.mscope.ehpclient.data.casestudy.RemoteCaseDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all Case-related data access methods.
 *
 */
public interface ICaseService {

    /**
     * Retrieves data for the Case search form.
     *
     * @param input The input filters.
     *
     * @return The search form data.
     */
    DataSearchForm getCaseFormForSearch(CaseDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a list of Case matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of cases from the search.
     */
    CaseDataList listCases(CaseDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves case data.
     *
     * @param caseId The case ID.
     * @param input The input filters.
     *
     * @return The case data.
     */
    CaseData getCase(Integer caseId, CaseDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a case name&caseId pair.
     *
     * @param caseId The case ID.
     *
     * @return The case reference.
     */
    DataReference getCaseRef(Integer caseId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Resolves a case name, returning the case ID.
     *
     * @param caseName The name of the case to resolve.
     *
     * @return The resolving case ID.
     */
    Integer resolveCase(String caseName)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Case edit form.
     *
     * @param caseId The case ID.
     *
     * @return The form data.
     */
    RemoteCaseDataForm getRemoteCaseForm(Integer caseId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Case create form.
     *
     * @param caseData The prepopulated data.
     *
     * @return The form data.
     */
    CaseDataForm getCaseFormForCreate(CaseDataForm caseData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Creates a new case.
     *
     * @param caseData The case data.
     *
     * @return The case reference.
     */
    DataReference createCase(CaseDataForm caseData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Case edit form.
     *
     * @param caseId The case ID.
     *
     * @return The form data.
     */
    CaseDataForm getCaseFormForUpdate(Integer caseId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Case edit form.
     *
     * @param caseId The Integration case ID.
     *
     * @return The form data.
     */
    CaseDataForm getCaseFormForIntegrationUpdate(Integer caseId)
            throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Updates an existing case.
     *
     * @param caseData The case data.
     *
     * @return The case reference.
     */
    DataReference updateCase(CaseDataForm caseData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Case delete form.
     *
     * @param caseId The case ID.
     *
     * @return The form data.
     */
    CaseDataDeleteForm getCaseFormForDelete(Integer caseId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing case.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted case reference.
     */
    DataReference deleteCase(CaseDataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Case bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getCaseFormForBulk(String key);

    /**
     * Executes bulk actions on cases.
     *
     * @param bulkData The bulk form data.
     *
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkCases(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
