/*
 * Holds the details of one queued asynchronous process: identity, resource names, added date,
 * retry count, failure text and summary. The processing state is kept as a private enum, while
 * callers only see a numeric id through getState and a message key through getStateString.
 * setState converts any int to a constant, so ids it does not recognise collapse to UNKNOWN.
 */
package com.quatetix.mscope.ehpclient.data.servernode.asyncprocess;

import java.util.Date;

public class AsyncProcessDetailsData {

	// id
	private int id;

	// resource name
	private String resourceName;

	// nice resource name
	private String resourceNiceName;

	// processing state
	private State state;

	// date when it was added
	private Date addedDate;

	// retry count
	private int retryCount;

	private String failureDetails;

	// description
	private String description;

	// process summary
	private String processSummary;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceNiceName() {
		return resourceNiceName;
	}

	public void setResourceNiceName(String resourceNiceName) {
		this.resourceNiceName = resourceNiceName;
	}

	/**
	 * state starts null, so setState must run before this or getStateString is called.
	 */
	public int getState() {
		return state.id;
	}

	/**
	 * The id is mapped, not stored: setState(1) keeps ERROR_PROCESSING, while setState(5) keeps
	 * UNKNOWN, after which getState returns -1 rather than 5.
	 */
	public void setState(int state) {
		this.state = State.getStateFromInt(state);
	}

	/**
	 * Returns the constant's message key, for example dictionary.processDetails.state.success
	 * after setState(2), not display text.
	 */
	public String getStateString() {
		return state.name;
	}

	public Date getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(Date addedDate) {
		this.addedDate = addedDate;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFailureDetails() {
		return failureDetails;
	}

	public void setFailureDetails(String failureDetails) {
		this.failureDetails = failureDetails;
	}

	public String getProcessSummary() {
		return processSummary;
	}

	public void setProcessSummary(String processSummary) {
		this.processSummary = processSummary;
	}

	@Override
	public String toString() {
		// The state is printed by its enum constant name, such as SUCCESS, not by its id or key.
		return "AsyncProcessDetailsData{" + "id=" + getId() + ", resourceName='" + resourceName + '\''
				+ ", resourceNiceName='" + resourceNiceName + '\'' + ", state=" + state + ", addedDate=" + addedDate
				+ ", retryCount=" + retryCount + ", description=" + description + ", processSummary=" + processSummary
				+ '}';
	}

	/**
	 * Pairs each numeric state id with a message key; UNKNOWN with id -1 is the fallback for ids
	 * that match no other constant.
	 */
	private enum State {
		UNPROCESSED(0, "dictionary.processDetails.state.unprocessed"),
		ERROR_PROCESSING(1, "dictionary.processDetails.state.errorProcessing"),
		SUCCESS(2, "dictionary.processDetails.state.success"), UNKNOWN(-1, "dictionary.processDetails.state.unknown");

		private final int id;
		private final String name;

		State(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose id equals stateId;
		 * any unmatched value, including negatives other than -1, yields UNKNOWN.
		 */
		static State getStateFromInt(int stateId) {
			for (State oneState : values()) {
				if (oneState.id == stateId) {
					return oneState;
				}
			}
			return UNKNOWN;
		}
	}
}
