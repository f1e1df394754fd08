package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.List;

/**
 * Data Bean for managing the value of an attribute instance
 */
public class AttributeValueDataForm extends AttributeValueData implements
        DataForm {

    /**
     * Choices available for this attribute
     */
    private List<AttributeChoiceData> attributeChoices;

    /**
     * Null until set, except on forms built by the array constructor of
     * AttributeValueDataFormList, which starts each with an empty list.
     */
    public List<AttributeChoiceData> getAttributeChoices() {
        return attributeChoices;
    }

    public void setAttributeChoices(
            List<AttributeChoiceData> attributeChoices) {
        this.attributeChoices = attributeChoices;
    }

}
