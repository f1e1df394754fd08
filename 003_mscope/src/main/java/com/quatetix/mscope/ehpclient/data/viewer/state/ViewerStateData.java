/*
 * Carries only the id of a stored viewer state, a boxed Integer that is null until set.
 */
package com.quatetix.mscope.ehpclient.data.viewer.state;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored viewer state.
 */
public class ViewerStateData implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
