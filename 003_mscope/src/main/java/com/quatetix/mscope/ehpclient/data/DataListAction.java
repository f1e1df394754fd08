/*
 * Describes one action offered on a list: a type taken from the ACTION_TYPE constants, a name, a
 * permission string, whether it runs through ajax, whether it needs selected ids, and string
 * parameters. The constructors fill more fields as they take more arguments. Any field not passed
 * keeps its default: link type, ajax on and ids required.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.HashMap;
import java.util.Map;

public class DataListAction {

    // Static variables
    public static final String ACTION_TYPE_LINK = "link";
    public static final String ACTION_TYPE_FILE = "file";
    /**
     * Some stored strings differ from the constant names; this one holds "form", so compare
     * against the constants rather than against their names.
     */
    public static final String ACTION_TYPE_SUBMIT = "form";
    public static final String ACTION_TYPE_JS_WINDOW = "window";
    public static final String ACTION_TYPE_JS_VIEWER = "viewer";

    // Instance variables
    private String type = ACTION_TYPE_LINK;
    private String name;
    private String permission;
    private boolean ajaxEnabled = true;
    private boolean requiresIds = true;
    private Map<String, String> params = new HashMap<String, String>();

    // Constructors
    public DataListAction() {
    }

    public DataListAction(String type, String name, String permission) {
        this.type = type;
        this.name = name;
        this.permission = permission;
    }

    public DataListAction(String type, String name, String permission, boolean ajaxEnabled) {
        this.type = type;
        this.name = name;
        this.permission = permission;
        this.ajaxEnabled = ajaxEnabled;
    }

    public DataListAction(String type, String name, String permission, boolean ajaxEnabled, boolean requiresIds,
            Map<String, String> params) {
        this.type = type;
        this.name = name;
        this.permission = permission;
        this.ajaxEnabled = ajaxEnabled;
        this.requiresIds = requiresIds;
        // The caller's map is kept by reference, so addParam on this action writes into that same
        // map, and passing null makes addParam throw a NullPointerException.
        this.params = params;
    }

    // Getters and setters
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isAjaxEnabled() {
        return ajaxEnabled;
    }

    public void setAjaxEnabled(boolean ajaxEnabled) {
        this.ajaxEnabled = ajaxEnabled;
    }

    public boolean isRequiresIds() {
        return requiresIds;
    }

    public void setRequiresIds(boolean requiresIds) {
        this.requiresIds = requiresIds;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    // Utility methods
    public DataListAction addParam(String name, String value) {
        // put replaces any value already stored under the same name; returning this lets calls
        // chain, as in addParam("a", "1").addParam("b", "2").
        params.put(name, value);
        return this;
    }
}
