/*
 * Read view of one participant's collaboration: the master, the take-master flag, the media, the
 * collaborators and invitees, the plugin data and a timestamp.
 * NO_COLLABORATION_PARTICIPATION_STATE gives callers a shared placeholder value to use instead of
 * null.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;

import java.util.Collections;
import java.util.List;

public interface CollaborationParticipationState extends CollaborationState {
	/**
	 * Every accessor here returns null except getPluginData, which returns an immutable empty
	 * list. Callers can therefore loop over plugin data without a check, but must null-check the
	 * rest, including the boxed Boolean from isTakeMaster before unboxing it.
	 */
	public static final CollaborationParticipationState NO_COLLABORATION_PARTICIPATION_STATE =
			new CollaborationParticipationState() {
				public Long getTimestamp() {
					return null;
				}

				public String getMaster() {
					return null;
				}

				public Boolean isTakeMaster() {
					return null;
				}

				public GlobalMediaIdentifier getGlobalMediaIdentifier() {
					return null;
				}

				public RelativeLocation getMousePosition() {
					return null;
				}

				public List<CollaborationUser> getCollaborators() {
					return null;
				}

				public List<CollaborationUser> getInvitees() {
					return null;
				}

				public List<ChatMessage> getChatMessages() {
					return null;
				}

				public Iterable<Tuple2<String, byte[]>> getPluginData() {
					return Collections.emptyList();
				}
			};

	Long getTimestamp();

	String getMaster();

	/**
	 * The result is a boxed Boolean so it can be null, as in the placeholder above; auto-unboxing
	 * a null throws NullPointerException.
	 */
	Boolean isTakeMaster();

	GlobalMediaIdentifier getGlobalMediaIdentifier();

	List<CollaborationUser> getCollaborators();

	List<CollaborationUser> getInvitees();

	Iterable<Tuple2<String, byte[]>> getPluginData();
}
