/*
 * Listing input for attribute templates whose filter parameters are only the ordering parameters.
 */
package com.quatetix.mscope.ehpclient.data.attribute.template;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

import java.util.Map;

public class AttributeTemplateDataListInput extends AbstractDataListInput {

    /**
     * No other filter criteria are added, so the map holds only what toOrderParams builds for the
     * prefix.
     */
    @Override
    public Map<String, String> toFilterParams(String urlNamePrefix) {
        return toOrderParams(urlNamePrefix);
    }

}
