package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored choice of a select attribute.
 */
public class AttributeChoiceData extends AttributeChoiceDataInput implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
