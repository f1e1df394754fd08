/*
 * Describes a named template of some numeric type together with its per-language entries. The two
 * lookups scan those entries by language code, one reporting whether an entry exists and the other
 * returning the first match.
 */
package com.quatetix.mscope.ehpclient.data.template;

import com.quatetix.mscope.ehpclient.data.Data;

import java.util.ArrayList;
import java.util.List;

public class TemplateData implements Data {

	public static final int UNKNOWN_ORDER = -1;
	public static final int VELOCITY_ORDER = 1;

	private String name;
	private int typeTemplate;

	/**
	 * Starts as an empty list so the lookups work before any setter runs; setting it to null makes
	 * them throw NullPointerException.
	 */
	private List<TemplateI18NData> templateI18NData = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeTemplate() {
		return typeTemplate;
	}

	public void setTypeTemplate(int typeTemplate) {
		this.typeTemplate = typeTemplate;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this template.
	 */
	public List<TemplateI18NData> getTemplateI18NData() {
		return templateI18NData;
	}

	public void setTemplateI18NData(List<TemplateI18NData> templateI18NData) {
		this.templateI18NData = templateI18NData;
	}

	/**
	 * True when any entry has the given language, which matches getTemplateI18NData2Lang(language)
	 * != null.
	 */
	public boolean isCustomized(int language) {
		List<TemplateI18NData> templateI18NDataList = getTemplateI18NData();

		for (TemplateI18NData templateI18NData : templateI18NDataList) {
			if (templateI18NData.getLanguage() == language) {
				return true;
			}
		}

		return false;
	}

	/**
	 * For entries with languages 1, 2 and 2, asking for 2 returns the first of the two; asking for
	 * 3 returns null.
	 */
	public TemplateI18NData getTemplateI18NData2Lang(int language) {
		List<TemplateI18NData> templateI18NDataList = getTemplateI18NData();

		for (TemplateI18NData templateI18NData : templateI18NDataList) {
			if (templateI18NData.getLanguage() == language) {
				return templateI18NData;
			}
		}

		return null;
	}
}
