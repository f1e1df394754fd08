package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.List;

/**
 * Data bean for managing a list of given AttributeValue data bean instances
 */
public class AttributeValueDataList {

    /** The document ref. */
    private DataReference documentRef;

    /** The attribute value datas. */
    private List<AttributeValueData> attributeValueDatas;

    /**
     * Instantiates a new attribute value datas container.
     */
    public AttributeValueDataList() {

    }

    /**
     * Instantiates a new attribute value datas container.
     *
     * @param documentRef the document ref
     * @param attributeValueDatas the attribute value datas
     */
    public AttributeValueDataList(DataReference documentRef,
                                  List<AttributeValueData> attributeValueDatas) {
        // Stores both references as given, with no copy and no null check.
        this.documentRef = documentRef;
        this.attributeValueDatas = attributeValueDatas;
    }

    /**
     * Gets the document ref.
     *
     * @return the document ref
     */
    public DataReference getDocumentRef() {
        return documentRef;
    }

    /**
     * Sets the document ref.
     *
     * @param documentRef the new document ref
     */
    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }

    /**
     * Gets the attribute value datas.
     *
     * @return the attribute value datas
     */
    public List<AttributeValueData> getAttributeValueDatas() {
        // Returns the stored list itself. This is null after the no-argument constructor until a
        // list is set, because unlike AttributeValueDataFormList there is no empty default.
        return attributeValueDatas;
    }

    /**
     * Sets the attribute value datas.
     *
     * @param attributeValueDatas the new attribute value datas
     */
    public void setAttributeValueDatas(
            List<AttributeValueData> attributeValueDatas) {
        // Replaces the reference. Later changes to the previous list no longer show here.
        this.attributeValueDatas = attributeValueDatas;
    }

}
