/*
 * A Message that can optionally name the form field it applies to.
 */
package com.quatetix.mscope.ehpclient.exceptions;

import com.quatetix.mscope.ehpclient.data.Message;

public class ValidationError extends Message {

    private String fieldName;

    public ValidationError(String fieldName, String key, String verbose, String[] parameters) {
        super(key, verbose, parameters);
        this.fieldName = fieldName;
    }

    /**
     * Leaves fieldName null, so isField reports false for errors that do not concern a single
     * field.
     */
    public ValidationError(String key, String verbose, String[] parameters) {
        super(key, verbose, parameters);
    }

    public boolean isField() {
        // An empty name counts the same as no name at all.
        return (fieldName != null && fieldName.length() > 0);
    }

    public String getFieldName() {
        return fieldName;
    }

}
