/*
 * List input for tools whose filter parameters come from the inherited order-parameter builder.
 */
package com.quatetix.mscope.ehpclient.data.tool;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

import java.util.Map;

public class ToolDataListInput extends AbstractDataListInput{

    public Map<String, String> toFilterParams(String urlNamePrefix){
        // Returns the inherited toOrderParams map for the same prefix unchanged.
        return super.toOrderParams(urlNamePrefix);
    }
}
