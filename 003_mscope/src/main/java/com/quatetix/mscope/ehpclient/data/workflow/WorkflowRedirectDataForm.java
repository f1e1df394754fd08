/*
 * Carries a result value and URL parameters for a redirect after a workflow step; both are fixed
 * at construction, as there are no setters.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class WorkflowRedirectDataForm implements DataForm {

    private String result;
    private String urlParams;

    /**
     * Leaves result null.
     */
    public WorkflowRedirectDataForm(String urlParams) {
        this.urlParams = urlParams;
    }

    public WorkflowRedirectDataForm(String result, String urlParams) {
        this.result = result;
        this.urlParams = urlParams;
    }

    @Override
    public Integer getId() {
        return null;
    }

    public String getResult() {
        return result;
    }

    public String getUrlParams() {
        return urlParams;
    }
}
