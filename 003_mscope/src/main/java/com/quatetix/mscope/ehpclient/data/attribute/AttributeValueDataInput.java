/*
 * Pairs a value string with the id of the attribute it belongs to, plus an optional id of its own.
 */
package com.quatetix.mscope.ehpclient.data.attribute;

/**
 * The value given to one attribute.
 */
public class AttributeValueDataInput {

    /**
     * Boxed and not set by either constructor, so it is null unless setId is called.
     */
    private Integer id;
    private int attributeId;
    private String value;

    public AttributeValueDataInput() {
    }

    public AttributeValueDataInput(String value, int attributeId) {
        this.value = value;
        this.attributeId = attributeId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
