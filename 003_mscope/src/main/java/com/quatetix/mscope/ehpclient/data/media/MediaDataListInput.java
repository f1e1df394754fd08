/*
 * Carries the filter state for a media list query and turns it into maps of URL parameters.
 * Ordering, paging, search text and the list flag come from SearchCriteria; this class adds
 * server, application, folder, document, approval and personal-folder filters. toUrlParams merges
 * the filter map and the paging map. toFilterParams starts from the order parameters and adds only
 * the filters that differ from their unset values. isNoFilter checks those same filter fields for
 * their unset values.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderFilterInput;
import com.quatetix.mscope.ehpclient.data.media.search.SearchCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDataListInput extends SearchCriteria implements DocumentFolderFilterInput {

    public static final String MEDIA_LIST_CONTEXT_NONE = "None";
    public static final String MEDIA_LIST_CONTEXT_APPROVE = "Approve";
    public static final String MEDIA_LIST_CONTEXT_DOCUMENT = "Document";
    public static final String MEDIA_LIST_CONTEXT_FOLDER = "Folder";

    /**
     * applicationId counts as set when it is non-zero, of either sign, while serverId, folderId
     * and documentId count only when they are positive.
     */
    private int applicationId = 0;
    private int serverId;
    private int folderId;
    /**
     * Both id lists start empty. isNoFilter and toFilterParams call isEmpty on them, so passing
     * null to a setter makes those methods throw a NullPointerException.
     */
    private List<Integer> folderIds = new ArrayList<Integer>();
    private int documentId;
    private List<Integer> documentIds = new ArrayList<Integer>();
    private boolean unapproved = false;
    private boolean allPersonalFolders = false;

    /**
     * True only when every filter field has its unset value. The search text is not checked here,
     * so criteria whose only filter is search text still count as having no filter. criteria must
     * not be null.
     */
    public static boolean isNoFilter(MediaDataListInput criteria) {
        return criteria.serverId <= 0 && criteria.applicationId == 0
                && criteria.folderId <= 0 && criteria.folderIds.isEmpty()
                && criteria.documentId <= 0 && criteria.documentIds.isEmpty() 
                && !criteria.unapproved && !criteria.allPersonalFolders;
    }

    @Override
    public int getApplicationId() {
        return applicationId;
    }

    @Override
    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public Map<String, String> toFilterParams(String urlNamePrefix) {
        Map<String, String> params = toOrderParams(urlNamePrefix);
        if (serverId > 0) {
            params.put(urlNamePrefix + "serverId", String.valueOf(serverId));
        }
        if (applicationId != 0) {
            params.put(urlNamePrefix + "applicationId", String.valueOf(applicationId));
        }
        if (folderId > 0) {
            params.put(urlNamePrefix + "folderId", String.valueOf(folderId));
        }
        if (!folderIds.isEmpty()) {
            params.put(urlNamePrefix + "folderIds",
                    StringUtils.toStringSeparator(folderIds.toArray(), ","));
        }
        if (documentId > 0) {
            params.put(urlNamePrefix + "documentId", String.valueOf(documentId));
        }
        if (!documentIds.isEmpty()) {
            params.put(urlNamePrefix + "documentIds",
                    StringUtils.toStringSeparator(documentIds.toArray(), ","));
        }

        // Added only when true; a false value is left out rather than sent as "false".
        if (unapproved) {
            params.put(urlNamePrefix + "unapproved", String.valueOf(unapproved));
        }

        // The search text is read from the superclass and added only when StringUtils.isEmpty
        // reports it as non-empty.
        if (!StringUtils.isEmpty(getSearchQueryText())) {
            params.put(urlNamePrefix + "searchQueryText", getSearchQueryText());
        }
        
        if (allPersonalFolders) {
            params.put(urlNamePrefix + "allPersonalFolders", "true");
        }
        
        return params;
    }

    @Override
    public Map<String, String> toUrlParams(String urlNamePrefix) {
        // The paging parameters are put in after the filters, so on a key clash the paging value
        // wins. The "dataListInput.list" key is fixed and does not use urlNamePrefix.
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.putAll(toFilterParams(urlNamePrefix));
        urlParams.putAll(toPagingParams(urlNamePrefix));
        urlParams.put("dataListInput.list", String.valueOf(isList()));
        return urlParams;
    }

    @Override
    public Map<String, String> toSortParams(String urlNamePrefix) {
        return new HashMap<String, String>();
    }

    @Override
    public int getFolderId() {
        return folderId;
    }

    @Override
    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public List<Integer> getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(List<Integer> folderIds) {
        this.folderIds = folderIds;
    }

    public List<Integer> getDocumentIds() {
        return documentIds;
    }

    public void setDocumentIds(List<Integer> documentIds) {
        this.documentIds = documentIds;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    @Override
    public boolean isUnapproved() {
        return unapproved;
    }

    @Override
    public void setUnapproved(boolean unapproved) {
        this.unapproved = unapproved;
    }

    /**
     * Compares only the single folderId; ids held in folderIds are not considered.
     */
    public boolean isFolder(int folderId) {
        return this.folderId == folderId;
    }

    public boolean isAllPersonalFolders() {
        return allPersonalFolders;
    }

    public void setAllPersonalFolders(boolean allPersonalFolders) {
        this.allPersonalFolders = allPersonalFolders;
    }

}
