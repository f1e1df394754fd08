/*
 * Declares the media operations a client can call: opening upload requests and adding media under
 * them, copying media between projects, confirming and running bulk actions, reading and updating
 * single media, building viewer and thumbnail data, and searching. Nineteen of the twenty-two
 * methods declare both UnauthorizedAccessException and InvalidDataInputException.
 * getUploadToolDataForm and calculateSearchPermQuery declare only InvalidDataInputException, and
 * getSearchFromPermQuery declares none.
 */
package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.FilterCompositeData;
import com.quatetix.mscope.ehpclient.data.annotation.AnnotationDataInputIdPair;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataInput;
import com.quatetix.mscope.ehpclient.data.media.MediaData;
import com.quatetix.mscope.ehpclient.data.media.MediaDataForm;
import com.quatetix.mscope.ehpclient.data.media.MediaDataList;
import com.quatetix.mscope.ehpclient.data.media.MediaDataListInput;
import com.quatetix.mscope.ehpclient.data.media.MediaInitialDataInput;
import com.quatetix.mscope.ehpclient.data.media.UploadToolDataForm;
import com.quatetix.mscope.ehpclient.data.media.copy.MediaCopyDataInput;
import com.quatetix.mscope.ehpclient.data.media.copy.MediaCopyDataListForm;
import com.quatetix.mscope.ehpclient.data.media.copy.MediaCopyDataListInput;
import com.quatetix.mscope.ehpclient.data.media.search.SearchCriteria;
import com.quatetix.mscope.ehpclient.data.media.search.SearchDataForm;
import com.quatetix.mscope.ehpclient.data.media.search.SimpleSearchCriteria;
import com.quatetix.mscope.ehpclient.data.viewer.MediaThumbnailData;
import com.quatetix.mscope.ehpclient.data.viewer.ViewerData;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

public interface MediaServiceApi  {

    Integer createUploadRequest(String machineName, Integer[] projectIds) throws UnauthorizedAccessException, InvalidDataInputException;

    MediaData createMedia(MediaData media, String clientId) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Takes an Integer request ID, the type createUploadRequest returns, and yields a list of
     * DataReference, so one call can report several added items.
     */
    java.util.List<DataReference> addMedia(Integer requestId, Integer projectId, MediaInitialDataInput data) throws UnauthorizedAccessException, InvalidDataInputException;

    MediaCopyDataListForm getMediaListFormForCopy(Integer srcProjectId, MediaCopyDataListInput input) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Accepts media, project and folder ID arrays alongside an array of MediaCopyDataInput, and
     * returns a single list of DataReference for the whole call.
     */
    java.util.List<DataReference> copyMedias(Integer[] mediaIds, Integer[] projectIds, Integer[] folderIds, MediaCopyDataInput[] copyData) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Returns a DataBulkActionForm, the type executeBulkActions takes as targetForm, so this
     * result can be handed on for execution.
     */
    DataBulkActionForm confirmBulkActions(Integer[] mediaIds, Integer dstProjectId) throws UnauthorizedAccessException, InvalidDataInputException;

    DataBulkActionForm executeBulkActions(DataBulkActionForm targetForm, Integer srcProjectId, String clientId) throws UnauthorizedAccessException, InvalidDataInputException;

    MediaData getMedia(Integer mediaId) throws UnauthorizedAccessException, InvalidDataInputException;

    MediaDataForm getMediaFormForUpdate(Integer mediaId) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Unlike createMedia, this takes the project ID and separate lists of annotation ID pairs and
     * attribute values alongside the MediaData.
     */
    MediaData updateMedia(Integer projectId, MediaData media, java.util.List<AnnotationDataInputIdPair> linkedAnnotationIds, java.util.List<AttributeValueDataInput> attributeValues) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Project and media IDs are primitive int here, so callers cannot pass null, unlike the
     * Integer IDs used elsewhere.
     */
    MediaThumbnailData getMediaThumbnail(String clientId, int projectId, int mediaId) throws UnauthorizedAccessException, InvalidDataInputException;

    ViewerData getMediaForViewer(String clientId, String sessionId, int width, int height, Integer[] mediaId) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Takes a token in place of a session ID, and a width but no height, unlike the two
     * session-based viewer methods.
     */
    ViewerData getMediaForViewerFromToken(String clientId, String token, int width, Integer[] filterMediaIds) throws UnauthorizedAccessException, InvalidDataInputException;

    ViewerData getMediaInfoForViewer(String clientId, String sessionId, int width, int height, Integer[] mediaIds) throws UnauthorizedAccessException, InvalidDataInputException;

    FilterCompositeData searchMedias(SearchCriteria searchCriteria) throws UnauthorizedAccessException, InvalidDataInputException;

    String getMediaMetaDataXML(Integer[] mediaIds) throws UnauthorizedAccessException, InvalidDataInputException;

    MediaDataList searchMedia(SimpleSearchCriteria searchCriteria) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Returns only media IDs as an Integer array rather than full media entries.
     */
    Integer[] getMediaIds(MediaDataListInput input) throws UnauthorizedAccessException, InvalidDataInputException;

    UploadToolDataForm getUploadToolDataForm(Integer projectId, Integer folderId, String clientID, String name) throws InvalidDataInputException;

    SearchDataForm getSearchForm(SearchCriteria criteria) throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Returns a String of the same type that getSearchFromPermQuery accepts.
     */
    String calculateSearchPermQuery(SearchCriteria criteria) throws InvalidDataInputException;

    String getSearchFromPermQuery(String permQuery);
}
