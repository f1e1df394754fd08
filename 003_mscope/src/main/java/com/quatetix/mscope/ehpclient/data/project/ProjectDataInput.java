/*
 * Carries only a project id, a boxed Integer that stays null until setId is called.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * The editable fields of a project.
 */
public class ProjectDataInput implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
