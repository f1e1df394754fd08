/*
 * Turns a project list query into URL parameter maps. It adds an organization unit filter and
 * search text to the ordering and paging parameters from AbstractDataListInput.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

import java.util.HashMap;
import java.util.Map;

public class ProjectDataListInput extends AbstractDataListInput {
    private Integer organizationUnitId;

    public Integer getOrganizationUnitId() {
        return organizationUnitId;
    }

    public void setOrganizationUnitId(Integer organizationUnitId) {
        this.organizationUnitId = organizationUnitId;
    }

    @Override
    public Map<String, String> toFilterParams(String urlNamePrefix) {
        // Entries are added to the map that toOrderParams returns, and each key gets
        // urlNamePrefix. For example, prefix "p." with unit 7 adds "p.organizationUnitId" = "7".
        Map<String, String> filters = toOrderParams(urlNamePrefix);
        if (organizationUnitId != null) {
            filters.put(urlNamePrefix + "organizationUnitId", String.valueOf(organizationUnitId));
        }
        if (!StringUtils.isEmpty(getSearchQueryText())) {
            filters.put(urlNamePrefix + "searchQueryText", getSearchQueryText());
        }
        return filters;
    }

    @Override
    public Map<String, String> toUrlParams(String urlNamePrefix) {
        Map<String, String> urlParams = new HashMap<String, String>();
        // Filters go in first, so a paging key with the same name replaces the filter value.
        urlParams.putAll(toFilterParams(urlNamePrefix));
        urlParams.putAll(toPagingParams(urlNamePrefix));
        return urlParams;
    }
}
