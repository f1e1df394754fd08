/*
 * Holds one section's list of multi-attribute values, starting empty, and gives a view of it
 * narrowed by the report display flag.
 */
package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class AttributeSectionData {
    private List<MultiAttributeValueData> attributeValues = new ArrayList<>();

    public AttributeSectionData() {}

    /**
     * Keeps the caller's list object itself, so later changes to either are seen by both; passing
     * null replaces the empty default.
     */
    public AttributeSectionData(List<MultiAttributeValueData> attributeValues) {
        this.attributeValues = attributeValues;
    }

    public List<MultiAttributeValueData> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<MultiAttributeValueData> attributeValues) {
        this.attributeValues = attributeValues;
    }

    /**
     * Passes the stored list, the property name "displayInReport" and the wanted flag to
     * ObjectUtil.getFilteredList.
     */
    public List<MultiAttributeValueData> getAttributeValues(boolean displayInReport) {
        return ObjectUtil.getFilteredList(attributeValues, "displayInReport", displayInReport);
    }
}
