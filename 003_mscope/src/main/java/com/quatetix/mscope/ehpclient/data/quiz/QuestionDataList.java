/*
 * List form for questions that adds a list of question type references to the inherited list
 * fields. The list starts empty.
 */
package com.quatetix.mscope.ehpclient.data.quiz;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class QuestionDataList extends AbstractDataList {
	// Input
	private List<DataReference> questionTypeRefs = new ArrayList<DataReference>();

	public QuestionDataList() {
		super();
	}

	public List<DataReference> getQuestionTypeRefs() {
		return questionTypeRefs;
	}

	/**
	 * Replaces the list outright, so a null argument makes the getter return null.
	 */
	public void setQuestionTypeRefs(List<DataReference> questionTypeRefs) {
		this.questionTypeRefs = questionTypeRefs;
	}

}
