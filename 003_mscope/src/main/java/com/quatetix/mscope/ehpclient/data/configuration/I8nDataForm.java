/*
 * A form that wraps a list of I8nData entries together with a dictionary key.
 */
package com.quatetix.mscope.ehpclient.data.configuration;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class I8nDataForm extends I8nDataInput implements DataForm {

    private String dictionaryKey;

    /**
     * Always returns null, so this form never reports an id.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public String getDictionaryKey() {
        return dictionaryKey;
    }

    public void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }
}
