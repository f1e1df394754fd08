package com.quatetix.mscope.ehpclient.data;

/**
 * Reference to one item held by the server: its type and id, and the label (with the style to show
 * it in) that stands for it in lists and forms.
 */
public class DataReference {

    private String dataType;
    private Integer dataId;
    private String labelStyle;
    private String label;

    public DataReference() {
    }

    public DataReference(Integer dataId) {
        this.dataId = dataId;
    }

    public DataReference(String dataType, Integer dataId, String labelStyle, String label) {
        this.dataType = dataType;
        this.dataId = dataId;
        this.labelStyle = labelStyle;
        this.label = label;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getDataId() {
        return dataId;
    }

    public void setDataId(Integer dataId) {
        this.dataId = dataId;
    }

    public String getLabelStyle() {
        return labelStyle;
    }

    public void setLabelStyle(String labelStyle) {
        this.labelStyle = labelStyle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
