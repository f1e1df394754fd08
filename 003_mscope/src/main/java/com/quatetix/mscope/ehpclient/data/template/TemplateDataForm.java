/*
 * Form version of TemplateData that also tracks the language chosen in the form. getId always
 * returns null, and selectedLanguage is 0 until it is set.
 */
package com.quatetix.mscope.ehpclient.data.template;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class TemplateDataForm extends TemplateData implements DataForm {

	public TemplateDataForm() {
	}

	@Override
	public Integer getId() {
		// There is no id
		return null;
	}

	private int selectedLanguage;

	public int getSelectedLanguage() {
		return selectedLanguage;
	}

	public void setSelectedLanguage(int selectedLanguage) {
		this.selectedLanguage = selectedLanguage;
	}
}
