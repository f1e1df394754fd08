/*
 * Snapshot of one user session: login time, last request time, user names, IP, user agent and an
 * anonymized numeric id, all fixed at construction. The class is Serializable, and its natural
 * order is by username, so sorting a list of these groups sessions of the same user together.
 */
package com.quatetix.mscope.ehpclient.data.session;

import java.io.Serializable;
import java.util.Date;

public class SessionData implements Serializable, Comparable<SessionData> {

	private final Date loggingTime;
	private final Date lastRequest;
	private final String username;
	private final String fullName;
	private final String sessionIp;
	private final String userAgentString;
	private final long anonymizedSessionId;

	public SessionData(String username, String fullName, Date loggingTime, Date lastRequest, String sessionIp,
			long anonymizedSessionId, String userAgentString) {
		this.username = username;
		this.fullName = fullName;
		this.loggingTime = loggingTime;
		this.lastRequest = lastRequest;
		this.sessionIp = sessionIp;
		this.anonymizedSessionId = anonymizedSessionId;
		this.userAgentString = userAgentString;
	}

	public Date getLastRequest() {
		return lastRequest;
	}

	public String getUsername() {
		return username;
	}

	public String getSessionIp() {
		return sessionIp;
	}

	public String getUserAgentString() {
		return userAgentString;
	}

	public String getFullName() {
		return fullName;
	}

	public Date getLoggingTime() {
		return loggingTime;
	}

	public long getAnonymizedSessionId() {
		return anonymizedSessionId;
	}

	/**
	 * Uses String.compareTo, so the order is case-sensitive and lexicographic ("Bob" sorts before
	 * "alice"); two sessions of one user compare as 0, and a null username on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(SessionData s2) {
		String username1 = this.getUsername();
		String username2 = s2.getUsername();
		return username1.compareTo(username2);
	}
}
