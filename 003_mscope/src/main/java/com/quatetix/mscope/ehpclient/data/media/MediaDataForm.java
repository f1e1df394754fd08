/*
 * Extends the media data with what an edit form needs: the related case, the attribute value form
 * list, the users that can be picked as owner and all attribute template references. Each field
 * has a plain getter and setter. The owner list is handed out only as a read-only view.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataFormList;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseData;
import com.quatetix.mscope.ehpclient.data.security.SecurityEntityData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Template for media for the form.
 * 
 */
public class MediaDataForm extends MediaData implements DataForm {

    /**
     * Null when the no-argument constructor is used.
     */
    private CaseData caseData;

    private AttributeValueDataFormList attributeValueDataForms;
    /**
     * Starts empty; getOwnerUsers wraps it read-only, and setting it to null makes that wrapping
     * throw.
     */
    private List<SecurityEntityData> ownerUsers = new ArrayList<SecurityEntityData>();
    private List<DataReference> allAttributeTemplateRefs = new ArrayList<DataReference>();

    public MediaDataForm() {
    }

    /**
     * Sets only caseData; every inherited field keeps its default.
     */
    public MediaDataForm(CaseData caseData) {
        this.caseData = caseData;
    }

    public CaseData getCaseData() {
        return caseData;
    }

    public void setCaseData(CaseData caseData) {
        this.caseData = caseData;
    }

    /**
     * Callers cannot modify the returned view, but it reflects later changes to the list passed to
     * setOwnerUsers.
     */
    public List<SecurityEntityData> getOwnerUsers() {
        return Collections.unmodifiableList(ownerUsers);
    }

    public void setOwnerUsers(List<SecurityEntityData> ownerUsers) {
        this.ownerUsers = ownerUsers;
    }

    public AttributeValueDataFormList getAttributeValueDataForms() {
        return attributeValueDataForms;
    }

    public void setAttributeValueDataForms(AttributeValueDataFormList attributeValueDataForms) {
        this.attributeValueDataForms = attributeValueDataForms;
    }

    /**
     * Returns the live list, so callers can add to it directly.
     */
    public List<DataReference> getAllAttributeTemplateRefs() {
        return allAttributeTemplateRefs;
    }

    public void setAllAttributeTemplateRefs(List<DataReference> allAttributeTemplateRefs) {
        this.allAttributeTemplateRefs = allAttributeTemplateRefs;
    }
}
