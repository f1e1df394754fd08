package com.quatetix.mscope.ehpclient.data.media.copy;

import com.quatetix.mscope.ehpclient.data.media.MediaDataListInput;

import java.util.Map;

/**
 * Media copy filter.
 */
public class MediaCopyDataListInput extends MediaDataListInput {
    /**
     * These defaults mean "not set", and toFilterParams leaves out params still at them.
     */
    private boolean popup = false;
    private Integer parentDocumentId = 0;
    private Integer folderOrCaseId = 0;

    public Integer getParentDocumentId() {
        return parentDocumentId;
    }

    public void setParentDocumentId(final Integer parentDocumentId) {
        this.parentDocumentId = parentDocumentId;
    }

    public Integer getFolderOrCaseId() {
        return folderOrCaseId;
    }

    public void setFolderOrCaseId(final Integer folderOrCaseId) {
        this.folderOrCaseId = folderOrCaseId;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    /**
     * Converts the filter params into a map of param names and values.
     * @param urlNamePrefix The string used to prefix the name of the param.
     * @return The map of params as strings.
     */
    @Override
    public Map<String, String> toFilterParams(final String urlNamePrefix) {
        final Map<String, String> map = super.toFilterParams(urlNamePrefix);
        // Only positive ids are sent, so zero or negative leaves the criterion out. A null id
        // throws on unboxing.
        if (parentDocumentId > 0) {
            map.put("criteria.parentDocumentId", parentDocumentId.toString());
        }
        // Any non-zero value is sent here, negatives included.
        if (folderOrCaseId != 0) {
            map.put("criteria.folderOrCaseId", folderOrCaseId.toString());
        }
        // Only added when true, so a missing param reads as false.
        if (popup) {
            map.put("popup", String.valueOf(popup));
        }
        return map;
    }

}
