package com.quatetix.mscope.ehpclient.data.attribute;

/**
 * Data Bean for managing the value of an attribute instance
 */
public class AttributeValueData extends AttributeValueDataInput implements
        Comparable {
    /**
     * Friendly name of the attribute
     */
    private String name;

    /**
     * Key used to dynamically translate attribute names. Implementation
     * specific
     */
    private String nameKey;

    /**
     * Flag specifying if the attribute is required
     */
    private boolean required;

    /**
     * Flag signifying if this attribute supports select values from
     * predetermined list
     */
    private boolean supportSelect;

    /**
     * Flag signifying if this attribute's select values have a link to a value
     * page
     */
    private boolean valueToSelectAvailable;

    /**
     * Flag signifying if this attribute supports values not from predetermined
     * list
     */
    private boolean supportOther;

    /**
     * Flag signifying if this attribute supports multiple values
     */
    private boolean supportMultiple;

    /**
     * Flag signifying if this attribute supports select values from AutoComplete search
     */
    private boolean supportAutoComplete;

    /**
     * Display and validation type (enum key for DisplayAndValidationType)
     */
    private int displayAndValidationType;

    /**
     * Flag signifying if this value should be displayed in reports
     */
    private boolean displayInReport;

    /**
     * Used to manage the order that this attribute value is displayed in
     */
    private int order;

    /**
     * The root parent id of this attribute value
     */
    private Integer rootParentId;

    /**
     * Attribute review id
     */
    private Integer reviewId;

    /**
     * Empty Constructor
     */
    public AttributeValueData() {}

    /**
     * Constructor
     *
     * @param value value
     * @param attributeId attribute id
     * @param name name
     */
    public AttributeValueData(String value, int attributeId, String name) {
        // Sets only value, attributeId and name. Every flag stays false, order stays 0, and
        // rootParentId and reviewId stay null.
        super(value, attributeId);
        this.name = name;
    }

    /**
     * Constructor
     *
     * @param value value
     * @param attributeId attribute id
     * @param name name
     * @param displayInReport should attribute be displayed in report
     */
    public AttributeValueData(String value, int attributeId, String name,
                              boolean displayInReport) {
        // Same as the three-argument constructor, except that displayInReport is set too.
        super(value, attributeId);
        this.name = name;
        this.displayInReport = displayInReport;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isSupportSelect() {
        return supportSelect;
    }

    public void setSupportSelect(boolean supportSelect) {
        this.supportSelect = supportSelect;
    }

    public boolean isValueToSelectAvailable() {
        return valueToSelectAvailable;
    }

    public void setValueToSelectAvailable(boolean valueToSelectAvailable) {
        this.valueToSelectAvailable = valueToSelectAvailable;
    }

    public boolean isSupportOther() {
        return supportOther;
    }

    public void setSupportOther(boolean supportOther) {
        this.supportOther = supportOther;
    }

    public boolean isSupportAutoComplete() {
        return supportAutoComplete;
    }

    public void setSupportAutoComplete(boolean supportAutoComplete) {
        this.supportAutoComplete = supportAutoComplete;
    }


    /**
     * Int key stored without checking that it names a defined type.
     */
    public int getDisplayAndValidationType() {
        return displayAndValidationType;
    }

    public void setDisplayAndValidationType(int displayAndValidationType) {
        this.displayAndValidationType = displayAndValidationType;
    }

    /**
     * Sorts by order, ascending. For example, order 2 against 5 gives -3, so the first sorts
     * earlier. Equal orders give 0, and a stable sort such as Collections.sort keeps them in their
     * existing sequence.
     */
    @Override
    public int compareTo(Object attributeValueObject) {
        // The cast throws ClassCastException for any argument that is not an AttributeValueData,
        // and a null argument throws NullPointerException.
        return this.order - ((AttributeValueData) attributeValueObject).order;
    }

    public boolean isSupportMultiple() {
        return supportMultiple;
    }

    public void setSupportMultiple(boolean supportMultiple) {
        this.supportMultiple = supportMultiple;
    }

    /**
     * Gets the attribute order
     *
     * @return display order of this attribute value
     */
    public int getOrder() {
        // This is the only field compareTo reads, so two values with the same order compare as
        // equal even if everything else differs.
        return order;
    }

    /**
     * Sets the attribute order
     *
     * @param attributeOrder order value
     */
    public void setOrder(int attributeOrder) {
        this.order = attributeOrder;
    }

    public boolean isDisplayInReport() {
        return displayInReport;
    }

    public void setDisplayInReport(boolean displayInReport) {
        this.displayInReport = displayInReport;
    }

    /**
     * @return the rootParentId
     */
    public Integer getRootParentId() {
        // May be null. Nothing here gives it a default value.
        return rootParentId;
    }

    /**
     * @param rootParentId root parent id
     */
    public void setRootParentId(Integer rootParentId) {
        this.rootParentId = rootParentId;
    }

    /**
     * @return the reviewId
     */
    public Integer getReviewId() {
        // May be null. Nothing here gives it a default value.
        return reviewId;
    }

    /**
     * @param reviewId review id
     */
    public void setReviewId(Integer reviewId) {
        this.reviewId = reviewId;
    }
}
