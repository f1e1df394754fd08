package com.quatetix.mscope.ehpclient.data.template;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * The text of a template in one language.
 */
public class TemplateI18NData implements Data {

    private int language;

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
