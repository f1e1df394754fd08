/*
 * Form that carries a terms text together with its date, both given to the constructor and
 * changeable through setters.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.Date;

public class TermsDataForm implements DataForm {
	private Date termsDate;
	private String termsText;

	public TermsDataForm(Date termsDate, String termsText) {
		this.termsDate = termsDate;
		this.termsText = termsText;
	}

	/**
	 * Always null, because the form stands for no stored record with an id.
	 */
	@Override
	public Integer getId() {
		return null;
	}

	public String getTermsText() {
		return termsText;
	}

	public void setTermsText(String termsText) {
		this.termsText = termsText;
	}

	public Date getTermsDate() {
		return termsDate;
	}

	public void setTermsDate(Date termsDate) {
		this.termsDate = termsDate;
	}
}
