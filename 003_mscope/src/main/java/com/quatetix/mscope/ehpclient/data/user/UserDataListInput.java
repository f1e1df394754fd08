/*
 * User list input that adds a site id to the inherited list fields.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class UserDataListInput extends AbstractDataListInput {

    /**
     * Starts at -1, not null.
     */
    private Integer siteId = -1;

    public Integer getSiteId() {
        return siteId;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }
}
