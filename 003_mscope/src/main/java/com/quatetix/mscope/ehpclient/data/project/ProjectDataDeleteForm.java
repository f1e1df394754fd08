/*
 * Delete form wrapping one project. getId reads the project's id, so the project must be set first
 * or getId throws NullPointerException.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.ehpclient.data.DataDeleteForm;
import com.quatetix.mscope.ehpclient.data.DataForm;

public class ProjectDataDeleteForm extends DataDeleteForm implements DataForm {
    private ProjectData project;

    @Override
    public Integer getId() {
        return project.getId();
    }

    public ProjectData getProject() {
        return project;
    }

    public void setProject(ProjectData project) {
        this.project = project;
    }

}
