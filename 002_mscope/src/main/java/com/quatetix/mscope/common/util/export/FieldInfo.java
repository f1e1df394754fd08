/*
 * Describes one exported column: the property name read from each row object, the header text, an
 * optional header prefix property, an optional value converter, and flags saying which of these
 * texts are I18N keys. Of the three constructors, only the first sets a prefix and its flag; the
 * other two leave the prefix null, so no prefix is rendered. Only the third constructor sets a
 * converter.
 */
package com.quatetix.mscope.common.util.export;

public class FieldInfo {
    private String fieldName;
    private String fieldHeader;
    /**
     * Name of a property read from the first row object whose value is placed before the header
     * text; null means no prefix.
     */
    private String fieldHeaderPrefix;
    private FieldConverter fieldConverter;
    /**
     * When true, a String value or each String[] element of this field is treated as an I18N key;
     * CsvExporter also applies this flag to the header prefix value.
     */
    private boolean fieldNameI18NKey;
    private boolean fieldHeaderI18NKey;
    private boolean fieldHeaderPrefixI18NKey;

    public FieldInfo(String fieldName,
                     String fieldHeader,
                     String fieldHeaderPrefix,
                     boolean fieldNameI18NKey,
                     boolean fieldHeaderI18NKey,
                     boolean fieldHeaderPrefixI18NKey) {
        this.fieldName = fieldName;
        this.fieldHeader = fieldHeader;
        this.fieldHeaderPrefix = fieldHeaderPrefix;
        this.fieldNameI18NKey = fieldNameI18NKey;
        this.fieldHeaderI18NKey = fieldHeaderI18NKey;
        this.fieldHeaderPrefixI18NKey = fieldHeaderPrefixI18NKey;
    }

    /**
     * Leaves fieldConverter null, so values are exported unconverted.
     */
    public FieldInfo(String theFieldName, String theFieldHeader, boolean theFieldNameI18NKey,
                     boolean theFieldHeaderI18NKey) {
        fieldName = theFieldName;
        fieldHeader = theFieldHeader;
        fieldNameI18NKey = theFieldNameI18NKey;
        fieldHeaderI18NKey = theFieldHeaderI18NKey;
        fieldHeaderPrefix = null;
    }

    public FieldInfo(String theFieldName,
                     String theFieldHeader,
                     FieldConverter theFieldConverter,
                     boolean theFieldNameI18NKey,
                     boolean theFieldHeaderI18NKey) {
        fieldName = theFieldName;
        fieldHeader = theFieldHeader;
        fieldNameI18NKey = theFieldNameI18NKey;
        fieldHeaderI18NKey = theFieldHeaderI18NKey;
        fieldHeaderPrefix = null;
        fieldConverter = theFieldConverter;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * The only setter; the other fields are fixed once the object is constructed.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldHeader() {
        return fieldHeader;
    }

    public boolean isFieldNameI18NKey() {
        return fieldNameI18NKey;
    }

    public boolean isFieldHeaderI18NKey() {
        return fieldHeaderI18NKey;
    }

    public String getFieldHeaderPrefix() {
        return fieldHeaderPrefix;
    }

    public boolean isFieldHeaderPrefixI18NKey() {
        return fieldHeaderPrefixI18NKey;
    }

    public FieldConverter getFieldConverter() {
        return fieldConverter;
    }
}
