package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseData;
import com.quatetix.mscope.ehpclient.data.media.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Data bean for managing a list of attributes and their values for a case or
 * media item
 */
public class AttributeValueDataFormList implements DataForm {

    /** The case data. */
    private CaseData caseData;

    /** The media data. */
    private MediaData mediaData;

    /**
     * Attribute values
     */
    private List<AttributeValueDataForm> attributeValueDataForms = new ArrayList<>();

    /**
     * Reference to document that is storing the attribute values
     */
    private DataReference documentRef;

    /**
     * Always returns null. This list has no id of its own and is tied to a case, a media item or a
     * document only through its other fields.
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

    /**
     * Leaves attributeValueDataForms as an empty list, not null. caseData, mediaData and
     * documentRef stay null.
     */
    public AttributeValueDataFormList() {
    }

    /**
     * Keeps the given list itself, not a copy. Passing null replaces the empty default.
     */
    public AttributeValueDataFormList(
            List<AttributeValueDataForm> attributeValueDataForms) {
        this.attributeValueDataForms = attributeValueDataForms;
    }

    public AttributeValueDataFormList(
            List<AttributeValueDataForm> attributeValueDataForms,
            DataReference documentRef) {
        this.attributeValueDataForms = attributeValueDataForms;
        this.documentRef = documentRef;
    }

    /**
     * Instantiates a new attribute value form list.
     *
     * @param caseData the case data
     * @param attributeValueDataForms the attribute value forms
     */
    public AttributeValueDataFormList(CaseData caseData,
                                      List<AttributeValueDataForm> attributeValueDataForms) {
        // Sets caseData only. mediaData and documentRef stay null.
        this.caseData = caseData;
        this.attributeValueDataForms = attributeValueDataForms;
    }

    /**
     * Instantiates a new attribute value form list.
     *
     * @param mediaData the media data
     * @param attributeValueDataForms the attribute value forms
     */
    public AttributeValueDataFormList(MediaData mediaData,
                                      List<AttributeValueDataForm> attributeValueDataForms) {
        // Sets mediaData only. caseData and documentRef stay null.
        this.mediaData = mediaData;
        this.attributeValueDataForms = attributeValueDataForms;
    }

    /**
     * Instantiates a new attribute value form list.
     *
     * @param mediaData the media data
     * @param attributeValueDatas the attribute values to copy into forms
     */
    public AttributeValueDataFormList(MediaData mediaData,
                                      AttributeValueData[] attributeValueDatas) {
        // Builds a new form for each entry. A null array, or a null element in it, throws
        // NullPointerException, and an empty array gives an empty list.
        this.mediaData = mediaData;
        List<AttributeValueDataForm> attributeValueDataForms = new ArrayList<>();

        for (int i = 0; i < attributeValueDatas.length; i++) {
            AttributeValueDataForm attributeValueDataForm = new AttributeValueDataForm();
            // Copies only name, nameKey, required, supportOther, supportAutoComplete,
            // supportSelect, value, attributeId, id and valueToSelectAvailable. supportMultiple,
            // displayAndValidationType, displayInReport, order, rootParentId and reviewId keep
            // their defaults.
            attributeValueDataForm.setName(attributeValueDatas[i].getName());
            // Starts each form with an empty choice list, so these forms never return null choices
            // until the list is replaced.
            attributeValueDataForm.setAttributeChoices(new ArrayList<AttributeChoiceData>());
            attributeValueDataForm.setNameKey(attributeValueDatas[i]
                    .getNameKey());
            attributeValueDataForm.setRequired(attributeValueDatas[i]
                    .isRequired());
            attributeValueDataForm.setSupportOther(attributeValueDatas[i]
                    .isSupportOther());
            attributeValueDataForm
                    .setSupportAutoComplete(attributeValueDatas[i]
                            .isSupportAutoComplete());
            attributeValueDataForm.setSupportSelect(attributeValueDatas[i]
                    .isSupportSelect());
            attributeValueDataForm.setValue(attributeValueDatas[i].getValue());
            attributeValueDataForm.setAttributeId(attributeValueDatas[i]
                    .getAttributeId());
            attributeValueDataForm.setId(attributeValueDatas[i].getId());
            attributeValueDataForm
                    .setValueToSelectAvailable(attributeValueDatas[i]
                            .isValueToSelectAvailable());
            attributeValueDataForms.add(attributeValueDataForm);
        }
        // Assigned only after the loop. If an element fails midway, the field keeps its initial
        // empty list.
        this.attributeValueDataForms = attributeValueDataForms;
    }

    /**
     * Gets the case data.
     *
     * @return the caseData
     */
    public CaseData getCaseData() {
        return caseData;
    }

    /**
     * Sets the case data.
     *
     * @param caseData the caseData to set
     */
    public void setCaseData(CaseData caseData) {
        this.caseData = caseData;
    }

    /**
     * @return the attributeValueDataForms
     */
    public List<AttributeValueDataForm> getAttributeValueDataForms() {
        return attributeValueDataForms;
    }

    /**
     * @param attributeValueDataForms the attributeValueDataForms to set
     */
    public void setAttributeValueDataForms(
            List<AttributeValueDataForm> attributeValueDataForms) {
        this.attributeValueDataForms = attributeValueDataForms;
    }

    /**
     * Gets the media data.
     *
     * @return the mediaData
     */
    public MediaData getMediaData() {
        return mediaData;
    }

    /**
     * Sets the media data.
     *
     * @param mediaData the mediaData to set
     */
    public void setMediaData(MediaData mediaData) {
        this.mediaData = mediaData;
    }

}
