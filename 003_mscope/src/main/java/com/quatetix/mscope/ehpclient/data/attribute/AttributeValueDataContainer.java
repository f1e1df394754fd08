package com.quatetix.mscope.ehpclient.data.attribute;

import java.util.List;
import java.util.Map;

/**
 * Receives the values of one owner in several groupings: all, empty and non-empty, plain and
 * multi, and by section id. The setters are separate, so the groups agree only if they are filled
 * from the same source.
 */
public interface AttributeValueDataContainer {

    /**
     * Sets all attribute value data in container.
     * @param attributeValues attribute values
     */
    void setAttributeValues(List<AttributeValueData> attributeValues);

    /**
     * Attribute values for Multi-Attributes
     * @param multiAttributeValues multi attribute values
     */
    void setMultiAttributeValues(List<MultiAttributeValueData> multiAttributeValues);

    /**
     * Attribute values for Multi-Attributes that have a value
     * @param nonEmptyMultiAttributeValues nonempty multi attribute values
     */
    void setNonEmptyMultiAttributeValues(List<MultiAttributeValueData> nonEmptyMultiAttributeValues);

    /**
     * Empty attribute values
     * @param emptyAttributeValues empty attribute values
     */
    void setEmptyAttributeValues(List<AttributeValueData> emptyAttributeValues);

    /**
     * Attribute values that have a value
     * @param nonEmptyAttributeValues nonempty attribute values
     */
    void setNonEmptyAttributeValues(List<AttributeValueData> nonEmptyAttributeValues);


    /**
     * Attribute sections by section id
     * @param multiAttributeValuesBySectionId multi attribute values by section id
     */
    void setMultiAttributeValuesBySectionId(Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId);

    /**
     * Non empty attribute sections by section id
     * @param nonEmptyMultiAttributeValuesBySectionId non empty multi attribute values by section id
     */
    void setNonEmptyMultiAttributeValuesBySectionId(Map<Integer, AttributeSectionData> nonEmptyMultiAttributeValuesBySectionId);
}
