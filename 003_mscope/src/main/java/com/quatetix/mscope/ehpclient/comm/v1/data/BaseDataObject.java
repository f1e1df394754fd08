/*
 * Keeps a list of extra name-value string pairs next to the fixed fields of its subclasses and
 * treats it as a small map: setFieldValue and getFieldValue find entries by exact, case-sensitive
 * name with a linear scan.
 */
package com.quatetix.mscope.ehpclient.comm.v1.data;

import com.quatetix.mscope.ehpclient.comm.v0.data.StringNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseDataObject implements Serializable {

    private List<StringNameValuePair> additionalFields = new ArrayList<>();

    public List<StringNameValuePair> getAdditionalFields() {
        // The backing list itself, so binders and callers can fill it in place. Prefer
        // setFieldValue to keep names unique.
        return additionalFields;
    }

    public void setAdditionalFields(List<StringNameValuePair> additionalFields) {
        this.additionalFields = additionalFields;
    }

    /**
     * Changes the value of the first entry with this name, or adds a new entry when none matches,
     * so names stay unique as long as only this method adds entries.
     */
    public void setFieldValue(String fieldName, String value) {
        for (StringNameValuePair additionalField : additionalFields) {
            if (additionalField.getName().equals(fieldName)) {
                additionalField.setValue(value);
                return;
            }
        }
        additionalFields.add(new StringNameValuePair(fieldName, value));
    }

    /**
     * Returns the value of the first entry with this name, or null when no entry matches.
     */
    public String getFieldValue(String fieldName) {
        for (StringNameValuePair additionalField : additionalFields) {
            if (additionalField.getName().equals(fieldName)) {
                return additionalField.getValue();
            }
        }
        return null;
    }

}
