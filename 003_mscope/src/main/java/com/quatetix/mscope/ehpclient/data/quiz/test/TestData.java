/*
 * Test record that adds an id, a question count and a warning flag to the inherited test input
 * fields.
 */
package com.quatetix.mscope.ehpclient.data.quiz.test;

import com.quatetix.mscope.ehpclient.data.Data;

public class TestData extends TestDataInput implements Data {
	private Integer id;
	/**
	 * Primitive int, so it reads 0 until it is set.
	 */
	private int nbOfQuestions;

	/**
	 * False until setWarning(true) is called.
	 */
	private boolean warning = false;

	public TestData() {
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getNbOfQuestions() {
		return nbOfQuestions;
	}

	public void setNbOfQuestions(int nbOfQuestions) {
		this.nbOfQuestions = nbOfQuestions;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}

}
