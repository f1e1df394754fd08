/*
 * Backs the attribute template edit form by pairing the template being edited with the full list
 * of attribute references the user can choose from.
 */
package com.quatetix.mscope.ehpclient.data.attribute.template;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class AttributeTemplateDataForm implements DataForm {

    private AttributeTemplateData attributeTemplate = new AttributeTemplateData();

    /**
     * Candidate list kept apart from the template's own attributeRefs; it starts empty and is not
     * filled from the template.
     */
    private List<DataReference> allAttributeRefs = new ArrayList<DataReference>();

    /**
     * Always returns null, whatever template is wrapped.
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

    public List<DataReference> getAllAttributeRefs() {
        return allAttributeRefs;
    }

    public void setAllAttributeRefs(List<DataReference> allAttributeRefs) {
        this.allAttributeRefs = allAttributeRefs;
    }

}
