/*
 * Carries only the id of a stored conference, a boxed Integer that is null until set.
 */
package com.quatetix.mscope.ehpclient.data.conference;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored conference.
 */
public class ConferenceData implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
