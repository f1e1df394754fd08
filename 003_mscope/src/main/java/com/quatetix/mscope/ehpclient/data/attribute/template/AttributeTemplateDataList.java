/*
 * Carries a list of attribute templates for display, on top of the list state shared through
 * AbstractDataList.
 */
package com.quatetix.mscope.ehpclient.data.attribute.template;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class AttributeTemplateDataList extends AbstractDataList {

    /**
     * Starts empty; the setter replaces the reference rather than copying.
     */
    private List<AttributeTemplateData> attributeTemplates = new ArrayList<AttributeTemplateData>();


    public List<AttributeTemplateData> getAttributeTemplates() {
        return attributeTemplates;
    }

    public void setAttributeTemplates(List<AttributeTemplateData> attributeTemplates) {
        this.attributeTemplates = attributeTemplates;
    }

}
