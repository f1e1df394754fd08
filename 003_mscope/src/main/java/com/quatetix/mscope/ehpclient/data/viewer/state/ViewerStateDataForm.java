/*
 * Wraps one ViewerStateData as a DataForm, so the form's id is the id of the wrapped viewer state.
 */
package com.quatetix.mscope.ehpclient.data.viewer.state;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class ViewerStateDataForm implements DataForm {

    /**
     * Starts as a fresh ViewerStateData so getId works after the no-argument constructor; if null
     * is passed in later, getId throws a NullPointerException.
     */
    private ViewerStateData viewerState = new ViewerStateData();

    public ViewerStateDataForm() {
    }

    public ViewerStateDataForm(ViewerStateData viewerState) {
        this.viewerState = viewerState;
    }

    @Override
    public Integer getId() {
        return viewerState.getId();
    }

    public ViewerStateData getViewerState() {
        return viewerState;
    }

    public void setViewerState(ViewerStateData viewerState) {
        this.viewerState = viewerState;
    }
}
