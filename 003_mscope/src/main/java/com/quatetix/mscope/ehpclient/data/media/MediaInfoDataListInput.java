/*
 * Holds the filter criteria for a media info list and turns them into URL parameter maps on top of
 * the ordering and paging handled by AbstractDataListInput. The numeric filters are boxed Integers
 * that start at 0, and searchText starts as null. toUrlParams merges the filter map with the
 * paging map.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

import java.util.HashMap;
import java.util.Map;

public class MediaInfoDataListInput extends AbstractDataListInput {
    private Integer applicationId = 0;
    private Integer folderOrCaseId = 0;
    private Integer serverId = 0;
    private String searchText;


    public MediaInfoDataListInput() {
        super();
    }

    public MediaInfoDataListInput(Integer applicationId) {
        super();
        this.applicationId = applicationId;
    }
    
    /**
     * Reads the boxed fields with <= and ==, which unbox them, so a field set to null makes this
     * method, and toFilterParams too, throw a NullPointerException.
     */
    public static boolean isNoFilter(MediaInfoDataListInput criteria) {
        return criteria.serverId <= 0 && criteria.applicationId == 0
                && criteria.folderOrCaseId == 0 
                && StringUtils.isEmpty(criteria.searchText);
    }
    
    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Integer getFolderOrCaseId() {
        return folderOrCaseId;
    }

    public void setFolderOrCaseId(Integer folderOrCaseId) {
        this.folderOrCaseId = folderOrCaseId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public Map<String, String> toFilterParams(String urlNamePrefix) {
        // serverId is added only when positive, applicationId and folderOrCaseId whenever
        // non-zero, and searchText only when non-empty. For example, with applicationId -2 and
        // every other filter unset, the map gains the prefixed "applicationId" key with the value
        // "-2".
        Map<String, String> params = super.toOrderParams(urlNamePrefix);
        if (serverId > 0) {
            params.put(urlNamePrefix + "serverId", String.valueOf(serverId));
        }
        if (applicationId != 0) {
            params.put(urlNamePrefix + "applicationId", String.valueOf(applicationId));
        }
        if (folderOrCaseId != 0) {
            params.put(urlNamePrefix + "folderOrCaseId", String.valueOf(folderOrCaseId));
        }
        if (!StringUtils.isEmpty(searchText)) {
            params.put(urlNamePrefix + "searchText", String.valueOf(searchText));
        }

        return params;
    }

    @Override
    public Map<String, String> toUrlParams(String urlNamePrefix) {
        // The paging values are put in last, so they win on any key clash. Unlike
        // MediaDataListInput, no list flag is added here.
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.putAll(toFilterParams(urlNamePrefix));
        urlParams.putAll(toPagingParams(urlNamePrefix));
        return urlParams;
    }
    
}
