package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;

import java.util.List;

/**
 * The users online on an asset, the invitations to the requesting user and the collaboration the
 * user is in.
 */
public interface CollaborationSystemState extends CollaborationState {
	/**
	 * Sentinel for no answer: every getter returns null, so callers apply nothing.
	 */
	public static final CollaborationSystemState NO_COLLABORATION_SYSTEM_STATE = new CollaborationSystemState() {
		public Long getTimestamp() {
			return null;
		}

		public String getCollaborationId() {
			return null;
		}

		public String getMaster() {
			return null;
		}

		public List<String> getInvitations() {
			return null;
		}

		public List<CollaborationUser> getOnlineUsers() {
			return null;
		}

		public List<ChatMessage> getChatMessages() {
			return null;
		}
	};

	/**
	 * Null when the server omitted the timestamp.
	 */
	Long getTimestamp();

	String getCollaborationId();

	String getMaster();

	List<String> getInvitations();

	List<CollaborationUser> getOnlineUsers();
}
