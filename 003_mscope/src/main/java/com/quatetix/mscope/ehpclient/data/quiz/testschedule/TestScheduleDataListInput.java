/*
 * Holds list filter criteria for schedules, namely a marking flag and a schedule type number, and
 * turns them into request parameters. toFilterParams builds a new map on each call from the
 * current field values.
 */
package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

import java.util.HashMap;
import java.util.Map;

public class TestScheduleDataListInput extends AbstractDataListInput {
	private int listScheduleType=0;
	private boolean marking;

	public boolean isMarking() {
		return marking;
	}

	public void setMarking(boolean marking) {
		this.marking = marking;
	}

	public int getListScheduleType() {
		return listScheduleType;
	}

	public void setListScheduleType(int listScheduleType) {
		this.listScheduleType = listScheduleType;
	}

	@Override
	public Map<String, String> toFilterParams(String urlNamePrefix) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("criteria.marking", String.valueOf(marking));
		params.put("criteria.listScheduleType", String.valueOf(listScheduleType));
		return params;
	}

}
