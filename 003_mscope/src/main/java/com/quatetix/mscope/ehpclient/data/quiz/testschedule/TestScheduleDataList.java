/*
 * Carries one page of test schedule rows plus page-wide flags for showing marks, whether creation
 * is permitted and whether no tests were found.
 */
package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class TestScheduleDataList extends AbstractDataList {
	/**
	 * Starts empty, never null, unless a setter passes null.
	 */
	private List<TestScheduleData> testSchedules = new ArrayList<TestScheduleData>();
	private boolean allowedToCreate;
	/**
	 * Stored on its own rather than derived from testSchedules being empty, so the two can
	 * disagree if set inconsistently.
	 */
	private boolean noTestsFound;
	/**
	 * A list-wide flag kept apart from the showMark each TestScheduleData row carries.
	 */
	private boolean showMark;

	public List<TestScheduleData> getTestSchedules() {
		return testSchedules;
	}

	public void setTestSchedules(List<TestScheduleData> testSchedules) {
		this.testSchedules = testSchedules;
	}

	public boolean isNoTestsFound() {
		return noTestsFound;
	}

	public void setNoTestsFound(boolean noTestsFound) {
		this.noTestsFound = noTestsFound;
	}

	public boolean isAllowedToCreate() {
		return allowedToCreate;
	}

	public void setAllowedToCreate(boolean allowedToCreate) {
		this.allowedToCreate = allowedToCreate;
	}

	public boolean isShowMark() {
		return showMark;
	}

	public void setShowMark(boolean showMark) {
		this.showMark = showMark;
	}
}
