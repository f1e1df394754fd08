package com.quatetix.mscope.ehpclient.data.attribute;

/**
 * Carries the inputs of an attribute autocomplete lookup. Only searchId has a starting value; the
 * other three fields stay null until set.
 */
public class AttributeAutoCompleteDataForm {
    private Integer attributeId;
    /**
     * Starts at -1 rather than null, so getSearchId returns -1 until set. setSearchId(null) still
     * stores null.
     */
    private Integer searchId = -1;
    private String attributePrefix;
    private Integer parentDocumentId;

    /**
     * @return the attributeId
     */
    public Integer getAttributeId() {
        return attributeId;
    }

    /**
     * @param attributeId the attributeId to set
     */
    public void setAttributeId(Integer attributeId) {
        this.attributeId = attributeId;
    }

    /**
     * @return the value searchId
     */
    public Integer getSearchId() {
        return searchId;
    }

    /**
     * @param searchId the searchId to set (-1 by default)
     */
    public void setSearchId(Integer searchId) {
        this.searchId = searchId;
    }

    /**
     * @return the attributePrefix
     */
    public String getAttributePrefix() {
        return attributePrefix;
    }

    /**
     * @param attributePrefix the attributePrefix to set
     */
    public void setAttributePrefix(String attributePrefix) {
        this.attributePrefix = attributePrefix;
    }

    /**
     * @return the parentDocumentId
     */
    public Integer getParentDocumentId() {
        return parentDocumentId;
    }

    /**
     * @param parentDocumentId the parentDocumentId to set
     */
    public void setParentDocumentId(Integer parentDocumentId) {
        this.parentDocumentId = parentDocumentId;
    }
}
