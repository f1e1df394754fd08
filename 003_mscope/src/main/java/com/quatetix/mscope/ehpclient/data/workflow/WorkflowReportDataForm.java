/*
 * Holds the inputs for a workflow report on one document and transition. It keeps the plugin name,
 * report images in two separate lists (by me and by others), the ids of selected media, and a mode
 * saying which images to show.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.media.MediaData;

import java.util.ArrayList;
import java.util.List;

public class WorkflowReportDataForm implements DataForm {

    /**
     * Display modes 0, 1 and 2 for reportImageDisplayType; only these are named here, but the
     * setter accepts any int without checking.
     */
    public static final int REPORT_IMAGE_DISPLAY_TYPE_SHOW_NONE = 0;
    public static final int REPORT_IMAGE_DISPLAY_TYPE_SHOW_SELECTED = 1;
    public static final int REPORT_IMAGE_DISPLAY_TYPE_SHOW_ALL = 2;

    private DataReference documentRef;
    private DataReference transitionRef;
    private String pluginName;
    private List<MediaData> reportImagesByMe = new ArrayList<>();
    private List<MediaData> reportImagesByOthers = new ArrayList<>();

    private List<Integer> selectedMediaIds = new ArrayList<>();
    /**
     * Defaults to SHOW_ALL (2) until setReportImageDisplayType is called.
     */
    private int reportImageDisplayType = REPORT_IMAGE_DISPLAY_TYPE_SHOW_ALL;

    /**
     * Always null; the form is identified through documentRef and transitionRef instead.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public DataReference getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }

    public DataReference getTransitionRef() {
        return transitionRef;
    }

    public void setTransitionRef(DataReference transitionRef) {
        this.transitionRef = transitionRef;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public List<MediaData> getReportImagesByMe() {
        return reportImagesByMe;
    }

    public void setReportImagesByMe(List<MediaData> reportImagesByMe) {
        this.reportImagesByMe = reportImagesByMe;
    }

    public List<MediaData> getReportImagesByOthers() {
        return reportImagesByOthers;
    }

    public void setReportImagesByOthers(List<MediaData> reportImagesByOthers) {
        this.reportImagesByOthers = reportImagesByOthers;
    }

    public List<Integer> getSelectedMediaIds() {
        return selectedMediaIds;
    }

    public void setSelectedMediaIds(List<Integer> selectedMediaIds) {
        this.selectedMediaIds = selectedMediaIds;
    }

    public int getReportImageDisplayType() {
        return reportImageDisplayType;
    }

    public void setReportImageDisplayType(int reportImageDisplayType) {
        this.reportImageDisplayType = reportImageDisplayType;
    }

    /**
     * Tests the stored mode against one of the constants. Example: with the default mode,
     * isReportImageDisplayType(REPORT_IMAGE_DISPLAY_TYPE_SHOW_ALL) is true and the checks for 0
     * and 1 are false.
     */
    public boolean isReportImageDisplayType(int reportImageDisplayType) {
        return this.reportImageDisplayType == reportImageDisplayType;
    }
}
