/*
 * Form wrapping the attribute template selected for deletion.
 */
package com.quatetix.mscope.ehpclient.data.attribute.template;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class AttributeTemplateDeleteDataForm implements DataForm {

    private AttributeTemplateData attributeTemplate = new AttributeTemplateData();

    /**
     * Always returns null, regardless of the template it wraps.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public AttributeTemplateData getAttributeTemplate() {
        return attributeTemplate;
    }

    public void setAttributeTemplate(AttributeTemplateData attributeTemplate) {
        this.attributeTemplate = attributeTemplate;
    }

}
