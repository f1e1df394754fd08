package com.quatetix.mscope.ehpclient.data.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute that holds several values; each value is an AttributeValueData of its own.
 */
public class MultiAttributeValueData extends AttributeValueData {

    private List<AttributeValueData> attributeValues = new ArrayList<>();

    public List<AttributeValueData> getAttributeValues() {
        return attributeValues;
    }

    public void setAttributeValues(List<AttributeValueData> attributeValues) {
        this.attributeValues = attributeValues;
    }
}
