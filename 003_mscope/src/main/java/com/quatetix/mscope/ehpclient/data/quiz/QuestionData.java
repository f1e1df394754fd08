/*
 * Question record that adds an id, two lists of data references and a warning flag to the
 * inherited question input fields. Both lists start empty rather than null, so callers can add to
 * them without a null check unless a setter replaces them.
 */
package com.quatetix.mscope.ehpclient.data.quiz;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class QuestionData extends QuestionDataInput implements Data {
	private Integer id;

	// Input
	private List<DataReference> answerTypeRefs = new ArrayList<DataReference>();
	private List<DataReference> booleanRefs = new ArrayList<DataReference>();

	/**
	 * Defaults to false and changes only through setWarning.
	 */
	private boolean warning = false;

	public QuestionData() {
		super();
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<DataReference> getAnswerTypeRefs() {
		return answerTypeRefs;
	}

	/**
	 * Stores the given list itself, so a null argument makes getAnswerTypeRefs return null.
	 */
	public void setAnswerTypeRefs(List<DataReference> answerTypeRefs) {
		this.answerTypeRefs = answerTypeRefs;
	}

	public List<DataReference> getBooleanRefs() {
		return booleanRefs;
	}

	public void setBooleanRefs(List<DataReference> booleanRefs) {
		this.booleanRefs = booleanRefs;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

}
