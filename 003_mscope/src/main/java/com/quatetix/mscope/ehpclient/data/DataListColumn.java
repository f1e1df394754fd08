/*
 * Describes one column of a list: its name, the property it shows, a type code from the int
 * constants, CSS style classes, a sort key, span and link settings, a more-info string and extra
 * string parameters. Each property has a plain getter and setter, and most also have a fluent
 * variant that returns this, so a column can be built in one chained expression. getNormalizedName
 * is a static helper that rewrites dotted names.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.HashMap;
import java.util.Map;

public class DataListColumn {

    // Variables
    public static final int TEXT = 1;
    public static final int IMG = 3;
    public static final int DATE = 4;
    public static final int DICTIONARY = 5;
    public static final int ATTRIBUTES = 6;
    public static final int MEDIAS = 7;
    public static final int WORKFLOW_ASSIGNMENTS = 8;
    public static final int CASE_ID = 9;
    public static final int ATTRIBUTE = 10;

    public static final int ACTIONS = 11;

    public static final int ANNOTATIONS = 12;


    public static final String CELL_PRIMARY = "primaryCell";
    public static final String CELL_SECONDARY = "secondaryCell";
    public static final String CELL_INLINE = "inlineCell";

    private String name;
    private String propertyName;
    /**
     * The default joins CELL_SECONDARY and CELL_INLINE into "secondaryCell inlineCell";
     * styleClass(...) replaces the whole string, while appendStyleClass keeps it and adds one more
     * class.
     */
    private String styleClass = CELL_SECONDARY + " " + CELL_INLINE;
    private String styleClassProperty;
    private int type = TEXT;
    private String sort;
    private boolean span;
    private String linkName;
    private boolean linkOpenWindow;
    private String moreInfo;
    private Map<String, String> params = new HashMap<String, String>();

    // Constructors
    public DataListColumn() {        
    }
    
    public DataListColumn(String name, String propertyName) {
        this.name = name;
        this.propertyName = propertyName;
        // This constructor makes the column sortable by its own property, so new
        // DataListColumn("Name", "person.name") gets the sort key "person.name"; the no-arg
        // constructor leaves sort null.
        sort = propertyName;
    }

    public DataListColumn(String name, String propertyName, String sort) {
        this.name = name;
        this.propertyName = propertyName;
        this.sort = sort;
    }

    // Getters and setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }
    
    public DataListColumn styleClass(String styleClass) {
        this.styleClass = styleClass;
        return this;
    }

    public DataListColumn appendStyleClass(String styleClass) {
        // Joins with a single space: on the default style, appendStyleClass("highlight") gives
        // "secondaryCell inlineCell highlight".
        this.styleClass = this.styleClass + " " + styleClass;
        return this;
    }

    public String getStyleClassProperty() {
        return styleClassProperty;
    }

    public void setStyleClassProperty(String styleClassProperty) {
        this.styleClassProperty = styleClassProperty;
    }

    public DataListColumn styleClassProperty(String styleClassProperty) {
        this.styleClassProperty = styleClassProperty;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public DataListColumn type(int type) {
        this.type = type;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public DataListColumn sort(boolean sort) {
        // Only sort(false) has an effect, and it clears the key; sort(true) leaves the current key
        // unchanged, so use setSort to set a key.
        if (!sort) { this.sort = null; }
        return this;
    }

    public boolean isSpan() {
        return span;
    }

    public void setSpan(boolean span) {
        this.span = span;
    }

    public DataListColumn span() {
        // The fluent form only turns span on; setSpan(false) turns it off.
        this.span = true;
        return this;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public DataListColumn linkName(String linkName) {
        this.linkName = linkName;
        return this;
    }

    public boolean isLinkOpenWindow() {
        return linkOpenWindow;
    }

    public void setLinkOpenWindow(boolean linkOpenWindow) {
        this.linkOpenWindow = linkOpenWindow;
    }

    public DataListColumn linkOpenWindow(boolean linkOpenWindow) {
        this.linkOpenWindow = linkOpenWindow;
        return this;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public DataListColumn moreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    // Util methods
    public DataListColumn addParam(String name, String value) {
        // Writes into the current params map, so a repeated name overwrites the value stored
        // before it.
        params.put(name, value);
        return this;
    }

    // Statics
    public static String getNormalizedName(String name) {
        // replaceAll takes a regex, so the dot is escaped to match only literal dots:
        // "person.address.city" becomes "person-address-city". A null name throws a
        // NullPointerException.
        return name.replaceAll("\\.", "-");
    }
}
