package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.conference.ConferenceData;
import com.quatetix.mscope.ehpclient.data.conference.ConferenceDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.conference.ConferenceDataForm;
import com.quatetix.mscope.ehpclient.data.conference.ConferenceDataList;
import com.quatetix.mscope.ehpclient.data.conference.ConferenceDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all Conference-related data access methods.
 *
 */
public interface IConferenceService {

    /**
     * Retrieves a list of Conference matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of conferences from the search.
     */
    ConferenceDataList listConferences(ConferenceDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Conference bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getConferenceFormForBulk(String key);

    /**
     * Retrieves data for the Conference create form.
     *
     * @param defaultData The prepopulated data.
     *
     * @return The form data.
     */
    ConferenceDataForm getConferenceFormForCreate(ConferenceDataForm defaultData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Conference edit form.
     *
     * @param conferenceId The conference ID.
     *
     * @return The form data.
     */
    ConferenceDataForm getConferenceFormForUpdate(Integer conferenceId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Conference delete form.
     *
     * @param conferenceId The conference ID.
     *
     * @return The form data.
     */
    ConferenceDataDeleteForm getConferenceFormForDelete(Integer conferenceId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Creates a new conference.
     *
     * @param conferenceData The conference data.
     *
     * @return The conference reference.
     */
    DataReference createConference(ConferenceDataForm conferenceData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Updates an existing conference.
     *
     * @param conferenceData The conference data.
     *
     * @return The conference reference.
     */
    DataReference updateConference(ConferenceDataForm conferenceData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves conference data.
     *
     * @param conferenceId The conference ID.
     * @param input The input filters.
     *
     * @return The conference data.
     */
    ConferenceData getConference(Integer conferenceId, ConferenceDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a conference name&conferenceId pair.
     *
     * @param conferenceId The conference ID.
     *
     * @return The conference reference.
     */
    DataReference getConferenceRef(Integer conferenceId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Executes bulk actions on conferences.
     *
     * @param bulkData The bulk form data.
     * 
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkConferences(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing conference.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted conference reference.
     */
    DataReference deleteConference(ConferenceDataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
