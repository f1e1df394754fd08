package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataSearchForm;
import com.quatetix.mscope.ehpclient.data.media.MediaData;
import com.quatetix.mscope.ehpclient.data.media.MediaDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.media.MediaDataForm;
import com.quatetix.mscope.ehpclient.data.media.MediaDataList;
import com.quatetix.mscope.ehpclient.data.media.MediaDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all Media browse-related data access methods.
 *
 */
public interface IMediaService {

    /**
     * Retrieves data for the Media search form.
     *
     * @param input The input filters.
     *
     * @return The search form data.
     */
    DataSearchForm getMediaFormForSearch(MediaDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a list of Media matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of Medias from the search.
     */
    MediaDataList listMedias(MediaDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves media data.
     *
     * @param mediaId The media ID.
     * @param input The input filters.
     *
     * @return The media data.
     */
    MediaData getMedia(Integer mediaId, MediaDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a media name&mediaId pair.
     *
     * @param mediaId The media ID.
     *
     * @return The media reference.
     */
    DataReference getMediaRef(Integer mediaId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Media create form.
     *
     * @param mediaData The prepopulated data.
     *
     * @return The form data.
     */
    MediaDataForm getMediaFormForCreate(MediaDataForm mediaData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Creates a new media.
     *
     * @param mediaData The media data.
     *
     * @return The media reference.
     */
    DataReference createMedia(MediaDataForm mediaData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Media edit form.
     *
     * @param mediaId The media ID.
     *
     * @return The form data.
     */
    MediaDataForm getMediaFormForUpdate(Integer mediaId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Updates an existing media.
     *
     * @param mediaData The media data.
     *
     * @return The media reference.
     */
    DataReference updateMedia(MediaDataForm mediaData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Media delete form.
     *
     * @param mediaId The media ID.
     *
     * @return The form data.
     */
    MediaDataDeleteForm getMediaFormForDelete(Integer mediaId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing media.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted media reference.
     */
    DataReference deleteMedia(MediaDataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Media bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getMediaFormForBulk(String key);

    /**
     * Executes bulk actions on medias.
     *
     * @param bulkData The bulk form data.
     *
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkMedias(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
