/*
 * Immutable value describing one user in a collaboration listing: the username, the identifier of
 * the collaboration the user belongs to, and master and disconnecting flags. equals and hashCode
 * cover all four fields. As a result, the same username with different flags counts as two
 * distinct values, for example as two members of a HashSet.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.media.StringUtils;

public class CollaborationUser {
	private final String username;
	private final String collaboration;
	private final boolean isMaster;
	private final boolean isDisconnecting;

	public CollaborationUser(String username, String collaboration, boolean isMaster, boolean isDisconnecting) {
		this.username = username;
		this.collaboration = collaboration;
		this.isMaster = isMaster;
		this.isDisconnecting = isDisconnecting;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * A user whose collaboration identifier is empty, as judged by StringUtils.isEmpty, is not in
	 * any collaboration.
	 */
	public boolean isCollaborating() {
		return !StringUtils.isEmpty(collaboration);
	}

	public boolean isDisconnecting() {
		return isDisconnecting;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public String getCollaborationIdentifier() {
		return collaboration;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CollaborationUser that = (CollaborationUser) o;

		if (isDisconnecting != that.isDisconnecting) {
			return false;
		}
		if (isMaster != that.isMaster) {
			return false;
		}
		// Null-safe comparison: two null identifiers are equal, while null against a non-null
		// identifier is not.
		if (collaboration != null ? !collaboration.equals(that.collaboration) : that.collaboration != null) {
			return false;
		}
		if (username != null ? !username.equals(that.username) : that.username != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, multiplying by 31 at each step, with
		// each boolean contributing 1 or 0, so equal users always hash alike.
		int result = username != null ? username.hashCode() : 0;
		result = 31 * result + (collaboration != null ? collaboration.hashCode() : 0);
		result = 31 * result + (isMaster ? 1 : 0);
		result = 31 * result + (isDisconnecting ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return "CollaborationUser {" +
				"username: '" + username + '\'' +
				", collaboration: '" + collaboration + '\'' +
				", isMaster: " + isMaster +
				", isDisconnecting: " + isDisconnecting +
				'}';
	}
}
