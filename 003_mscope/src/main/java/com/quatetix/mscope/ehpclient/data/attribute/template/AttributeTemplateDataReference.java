/*
 * A data reference to an attribute template that also carries references to the template's
 * attributes.
 */
package com.quatetix.mscope.ehpclient.data.attribute.template;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class AttributeTemplateDataReference extends DataReference {

    // References to the attributes belonging to this template
    private List<DataReference> attributeRefs = new ArrayList<DataReference>();

    /**
     * Leaves attributeRefs as an empty mutable list.
     */
    public AttributeTemplateDataReference() {
    }

    /**
     * Passes the first four arguments to DataReference and stores the list as given, replacing the
     * default empty list; passing null leaves attributeRefs null.
     */
    public AttributeTemplateDataReference(String dataType, Integer dataId, String labelStyle, String label,
            List<DataReference> attributeRefs) {
        super(dataType, dataId, labelStyle, label);
        this.attributeRefs = attributeRefs;
    }

    public List<DataReference> getAttributeRefs() {
        return attributeRefs;
    }

    public void setAttributeRefs(List<DataReference> attributeRefs) {
        this.attributeRefs = attributeRefs;
    }

}
