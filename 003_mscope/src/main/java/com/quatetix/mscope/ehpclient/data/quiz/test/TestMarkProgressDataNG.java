/*
 * Derives marking statistics for a test from a list of per-question mark entries. Each entry
 * carries a user id, a weight and a marked flag. Each constructor zeroes the counters and then
 * calls populateQuestionStats once, which fills in the totals, the weighted totals and the number
 * of distinct users. A scheduled count per user can raise the total. The percentage and completion
 * methods read only these stored totals. The exception is isMarkingComplete, which walks the
 * current list again for one user. The studentQuestions flag decides whether completion counts
 * every entry or only entries with a positive weight.
 */
package com.quatetix.mscope.ehpclient.data.quiz.test;

import com.quatetix.mscope.ehpclient.data.quiz.QuestionMarkData;

import java.util.ArrayList;
import java.util.List;

public class TestMarkProgressDataNG {
	
	private List<QuestionMarkData> questionsData;
	private boolean studentQuestions;
	private Integer totalScheduledQuestionsCount;
	
	private Integer totalQuestionsCount;
	private Integer totalQuestionsMarkedCount;
	private Integer totalQuestionsWithWeightsCount;
	private Integer totalQuestionsMarkedWithWeightsCount;
	private Integer uniqueUsers;
	
	/**
	 * With the scheduled count at 0, the floor applied in populateQuestionStats never raises the
	 * total.
	 */
	public TestMarkProgressDataNG(List<QuestionMarkData> questionsData, boolean studentQuestions) {
		this.questionsData = questionsData;
		this.studentQuestions = studentQuestions;
		totalQuestionsCount = 0;
		totalQuestionsMarkedCount = 0;
		totalQuestionsWithWeightsCount = 0;
		totalQuestionsMarkedWithWeightsCount = 0;
		totalScheduledQuestionsCount = 0;
		uniqueUsers = 0;
		
		// Must run after the counters are set to 0, because it increments the Integer fields and
		// would fail on nulls.
		populateQuestionStats();
	}
	
	/**
	 * totalScheduledQuestionsCount must not be null, because populateQuestionStats unboxes it for
	 * a multiplication.
	 */
	public TestMarkProgressDataNG(List<QuestionMarkData> questionsData, boolean studentQuestions, 
			Integer totalScheduledQuestionsCount) {
		this.questionsData = questionsData;
		this.studentQuestions = studentQuestions;
		totalQuestionsCount = 0;
		totalQuestionsMarkedCount = 0;
		totalQuestionsWithWeightsCount = 0;
		totalQuestionsMarkedWithWeightsCount = 0;
		this.totalScheduledQuestionsCount = totalScheduledQuestionsCount;
		uniqueUsers = 0;
		
		populateQuestionStats();
	}
	
	public List<QuestionMarkData> getQuestionsData() {
		return questionsData;
	}
	/**
	 * The totals are not recomputed here; they still describe the list given to the constructor,
	 * while isMarkingComplete reads the new list.
	 */
	public void setQuestionsData(List<QuestionMarkData> questionsData) {
		this.questionsData = questionsData;
	}
	public boolean isStudentQuestions() {
		return studentQuestions;
	}
	public void setStudentQuestions(boolean studentQuestions) {
		this.studentQuestions = studentQuestions;
	}
	public Integer getTotalQuestionsCount() {
		return totalQuestionsCount;
	}
	public Integer getTotalQuestionsMarkedCount() {
		return totalQuestionsMarkedCount;
	}
	public Integer getTotalQuestionsWithWeightsCount() {
		return totalQuestionsWithWeightsCount;
	}
	public Integer getTotalQuestionsMarkedWithWeightsCount() {
		return totalQuestionsMarkedWithWeightsCount;
	}
	public Integer getUniqueUsers() {
		return uniqueUsers;
	}
	public Integer getTotalScheduledQuestionsCount() {
		return totalScheduledQuestionsCount;
	}
	
	/**
	 * One pass over the entries. Each entry counts toward the total, toward the weighted total if
	 * its weight is above 0, and toward the marked counters if it is marked. The distinct user ids
	 * are gathered as it goes.
	 */
	private void populateQuestionStats() {
		List<Integer> userIds = new ArrayList<Integer>();
		for (QuestionMarkData questionMarkData : questionsData) {
			// Compares with List.contains, which uses equals, so each user id is kept once no
			// matter how many entries it has.
			if (!userIds.contains(questionMarkData.getUserId())) {
				userIds.add(questionMarkData.getUserId());
			}
			totalQuestionsCount++;
			if (questionMarkData.getWeight() > 0) {
				totalQuestionsWithWeightsCount++;
			}
			if (questionMarkData.isMarked()) {
				totalQuestionsMarkedCount++;
				if (questionMarkData.getWeight() > 0) {
					totalQuestionsMarkedWithWeightsCount++;
				}
			}
		}
		// Worked example for the floor below: with 2 users, 5 scheduled questions and 7 entries, 7
		// < 10, so the total becomes 10.
		uniqueUsers = userIds.size();
		// Consider total scheduled count & unassigned students
		if (totalQuestionsCount < (totalScheduledQuestionsCount * uniqueUsers)) {
			totalQuestionsCount = (totalScheduledQuestionsCount * uniqueUsers);
		}
	}
	
	public Integer getMarkProgressInPercentage() {
		if (totalQuestionsCount == 0) {
			return 100;
		} else {
			// Float division rounded to the nearest int; for example, 7 marked of 10 gives 70. A
			// total of 0 instead returns 100.
			return Math.round((float) totalQuestionsMarkedCount / (float) totalQuestionsCount * 100);
		}
	}
	
	public boolean isInProgress() {
		return totalQuestionsMarkedCount != 0;
	}

	/**
	 * Uses Integer.equals so the values are compared rather than the boxed objects. Student tests
	 * compare all entries, and other tests compare only the weighted entries.
	 */
	public boolean isMarkingAllComplete() {
		if (studentQuestions) {
			return totalQuestionsCount.equals(totalQuestionsMarkedCount);
		} else {
			return totalQuestionsWithWeightsCount.equals(totalQuestionsMarkedWithWeightsCount);
		}
	}
	
	/**
	 * Counts this user's marked entries, taking all of them for student questions and only those
	 * with positive weight otherwise. It then compares that count with an even share of the
	 * matching total. For example, a total of 10 over 2 users expects exactly 5, and integer
	 * division makes 11 over 2 expect 5 as well.
	 */
	public boolean isMarkingComplete(Integer userId) {
		Integer totalUsersQuestionsMarked = 0;
		for (QuestionMarkData questionMarkData : questionsData) {
			if (questionMarkData.getUserId().equals(userId)) {
				if (questionMarkData.isMarked()) {
					// check weights for grading test and user question marked should match
					if (studentQuestions || (!studentQuestions && questionMarkData.getWeight() > 0)) {
						totalUsersQuestionsMarked++;
					}
				}
			}
		}
		// Checked before the divisions below, so an empty list never divides by zero.
		if (uniqueUsers == 0) {
			// No question data for any user, so marking is complete
			return true;
		} else if (isStudentQuestions()) {
			return totalUsersQuestionsMarked.equals(totalQuestionsCount / uniqueUsers);
		} else {
			return totalUsersQuestionsMarked.equals(totalQuestionsWithWeightsCount / uniqueUsers);
		}
	}
	
}
