/*
 * Keeps four counters for the marking of a test: all questions, marked questions, weighted
 * questions and marked weighted questions. From these it derives the unmarked count, a percentage
 * and the in-progress and complete flags. Nothing is checked against the counters, so a marked
 * count above the total gives a negative unmarked count and a percentage over 100.
 */
package com.quatetix.mscope.ehpclient.data.quiz.test;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * Mark Progress.
 */
public class TestMarkProgressData implements Data {
	private long totalQuestionCount = 0;
	private long totalQuestionMarkedCount = 0;
	private long totalQuestionsWithWeightsCount = 0;
	private long totalQuestionsMarkedWithWeightsCount = 0;

	public TestMarkProgressData(long totalQuestionCount, long totalQuestionMarkedCount,
	        long totalQuestionsWithWeightsCount, long totalQuestionsMarkedWithWeightsCount) {
		this.totalQuestionCount = totalQuestionCount;
		this.totalQuestionMarkedCount = totalQuestionMarkedCount;
		this.totalQuestionsWithWeightsCount = totalQuestionsWithWeightsCount;
		this.totalQuestionsMarkedWithWeightsCount = totalQuestionsMarkedWithWeightsCount;
	}

	/**
	 * Leaves both weighted counters at 0. After this constructor, isComplete(false) therefore
	 * compares 0 with 0 and returns true.
	 */
	public TestMarkProgressData(long totalQuestionCount, long totalQuestionMarkedCount) {
		this.totalQuestionCount = totalQuestionCount;
		this.totalQuestionMarkedCount = totalQuestionMarkedCount;
	}

	public long getTotalQuestionCount() {
		return totalQuestionCount;
	}

	public void setTotalQuestionCount(long totalQuestionCount) {
		this.totalQuestionCount = totalQuestionCount;
	}

	public long getTotalQuestionMarkedCount() {
		return totalQuestionMarkedCount;
	}

	public void setTotalQuestionMarkedCount(long totalQuestionMarkedCount) {
		this.totalQuestionMarkedCount = totalQuestionMarkedCount;
	}

	/**
	 * Worked out on each call rather than stored; for example, 10 questions with 4 marked gives 6.
	 */
	public long getTotalQuestionNotMarkedCount() {
		return totalQuestionCount - totalQuestionMarkedCount;
	}

	public long getTotalQuestionsWithWeightsCount() {
		return totalQuestionsWithWeightsCount;
	}

	public void setTotalQuestionsWithWeightsCount(long totalQuestionsWithWeightsCount) {
		this.totalQuestionsWithWeightsCount = totalQuestionsWithWeightsCount;
	}

	public long getTotalQuestionsMarkedWithWeightsCount() {
		return totalQuestionsMarkedWithWeightsCount;
	}

	public void setTotalQuestionsMarkedWithWeightsCount(long totalQuestionsMarkedWithWeightsCount) {
		this.totalQuestionsMarkedWithWeightsCount = totalQuestionsMarkedWithWeightsCount;
	}

	/**
	 * Returns 100 when there are no questions, which also keeps the division below from dividing
	 * by zero.
	 */
	public int getMarkProgressInPercentage() {
		if (totalQuestionCount == 0) {
			return 100;
		} else {
			// Divides as float and then rounds to the nearest int; for example, 3 marked of 8
			// gives 37.5, which rounds to 38.
			return Math.round((float) totalQuestionMarkedCount / (float) totalQuestionCount * 100);
		}
	}

	/**
	 * True as soon as one question is marked, and it stays true when every question is marked.
	 */
	public boolean isInProgress() {
		return totalQuestionMarkedCount != 0;
	}

	/**
	 * With true it compares the marked count with the count of all questions; with false it
	 * compares only the weighted counters. For example, 10 of 12 marked, with all 4 weighted ones
	 * marked, is complete only for false.
	 */
	public boolean isComplete(boolean includeWeightedQuestions) {
		return includeWeightedQuestions ? totalQuestionCount == totalQuestionMarkedCount
		        : totalQuestionsWithWeightsCount == totalQuestionsMarkedWithWeightsCount;
	}
}
