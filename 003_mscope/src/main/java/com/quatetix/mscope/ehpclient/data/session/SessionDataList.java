/*
 * Wraps a list of SessionData and hands it out as a read-only view.
 */
package com.quatetix.mscope.ehpclient.data.session;

import java.util.Collections;
import java.util.List;

public class SessionDataList {

	private List<SessionData> sessions;

	public SessionDataList(List<SessionData> sessions) {
		this.sessions = sessions;
	}

	/**
	 * Collections.unmodifiableList throws on null, so sessions must be non-null before this is
	 * called.
	 */
	public List<SessionData> getSessions() {
		return Collections.unmodifiableList(sessions);
	}

	public void setSessions(List<SessionData> sessions) {
		this.sessions = sessions;
	}
}
