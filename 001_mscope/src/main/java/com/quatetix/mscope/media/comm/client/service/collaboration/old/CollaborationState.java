package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;

import java.util.List;

/**
 * What a collaboration poll answers: the chat messages, or null when the server sent no chat
 * block.
 */
public interface CollaborationState {
	/**
	 * Sentinel for no answer (client not running or no data); it has no chat messages (null).
	 */
	public static final CollaborationState NO_COLLABORATION_STATE = new CollaborationState() {
		public List<ChatMessage> getChatMessages() {
			return null;
		}
	};

	List<ChatMessage> getChatMessages();
}
