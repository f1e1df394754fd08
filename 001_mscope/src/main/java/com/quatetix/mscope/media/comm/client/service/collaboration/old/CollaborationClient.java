/*
 * Client contract for the collaboration protocol. Every call is scoped by a GlobalMediaIdentifier,
 * and most are also scoped by a collaboration id. The read calls take last-update values, and most
 * send calls carry a lastUpdate too. Failures surface as CollaborationApiException, whose getType
 * lets a caller tell a missing collaboration from an unavailable server.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;

public interface CollaborationClient {
    /**
     * The collaborationUpdate, chatAllLastUpdate and chatSessionLastUpdate units are not fixed by
     * this interface; implementations and callers must agree on them.
     */
    public abstract CollaborationSystemState getOnlineUsers(GlobalMediaIdentifier identifier, long collaborationUpdate,
                                                            String collaborationId, long chatAllLastUpdate, long chatSessionLastUpdate) throws CollaborationApiException;

    public abstract CollaborationParticipationState getCollaborationState(GlobalMediaIdentifier identifier, String collaborationId, long lastUpdate, long lastPrivateChatUpdate) throws CollaborationApiException;

    /**
     * takeMaster and the initial plugin data travel with the invite, given as (plugin name, bytes)
     * pairs, so the invited slave can receive the starting state along with it.
     */
    public abstract void sendInvite(GlobalMediaIdentifier identifier, String collaborationId, String username, String slave,
                                    long lastUpdate, boolean takeMaster, Iterable<Tuple2<String, byte[]>> initialPluginData) throws CollaborationApiException;

    public abstract void sendAccept(GlobalMediaIdentifier identifier, String collaborationId, String slave,
                                    long lastUpdate) throws CollaborationApiException;

    public abstract void sendReject(GlobalMediaIdentifier identifier, String collaborationId, String slave,
                                    long lastUpdate) throws CollaborationApiException;

    public abstract void sendDisconnect(GlobalMediaIdentifier identifier, String collaborationId, String username,
                                        long lastUpdate) throws CollaborationApiException;

    /**
     * Plugin data is sent here as (name, bytes) pairs with no per-entry timestamp; only the
     * call-level lastUpdate accompanies it.
     */
    public abstract void sendCollaborationState(GlobalMediaIdentifier identifier, String collaborationId, String master,
                                                long lastUpdate, Iterable<Tuple2<String, byte[]>> pluginData) throws CollaborationApiException;

    public abstract void sendChatMessage(GlobalMediaIdentifier globalIdentifier, String collaborationId, String from, String to,
                                         String message, long lastUpdate) throws CollaborationApiException;

    public abstract CollaborationState getChatMessages(GlobalMediaIdentifier globalIdentifier, long collaborationUpdate,
                                                       String collaborationId, long chatAllLastUpdate, long chatSessionLastUpdate) throws CollaborationApiException;

    boolean isUserUnique(String username, GlobalMediaIdentifier globalIdentifier) throws CollaborationApiException;

    /**
     * Plays the same role as CollaborationApi.setCustomUsername, whose implementation sends a
     * non-empty name as the mScope-collaboration-username parameter.
     */
    void setCustomUsername(String username);

    boolean isUserInSession(GlobalMediaIdentifier globalIdentifier) throws CollaborationApiException;
}
