package com.quatetix.mscope.ehpclient.data.template;

/**
 * Form for editing the text of a template in one language.
 */
public class TemplateI18NDataForm extends TemplateI18NData {
}
