package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;

/**
 * Every method takes the asset's GlobalMediaIdentifier first. Failures surface as
 * CollaborationApiException, whose type callers can inspect.
 */
public interface CollaborationClient {
    /**
     * The timeout, lastUpdate and pollInterval units are not fixed by this interface;
     * implementations and callers must agree on them.
     */
    public abstract CollaborationSystemState getOnlineUsers(GlobalMediaIdentifier identifier, long timeout,
                                                            String requestedBy, long lastUpdate, long pollInterval) throws CollaborationApiException;

    public abstract CollaborationParticipationState getCollaborationState(GlobalMediaIdentifier identifier, String requestedBy, long lastUpdate, long pollInterval) throws CollaborationApiException;

    /**
     * takeMaster and initialPluginData travel with the invitation. The plugin data uses the same
     * name/bytes pairs as getPluginData on CollaborationParticipationState.
     */
    public abstract void sendInvite(GlobalMediaIdentifier identifier, String host, String invitedUser, String identifier1,
                                    long pollInterval, boolean takeMaster, Iterable<Tuple2<String, byte[]>> initialPluginData) throws CollaborationApiException;

    public abstract void sendAccept(GlobalMediaIdentifier identifier, String collaborationId, String globalOrLocalIdentifier,
                                    long timeout) throws CollaborationApiException;

    public abstract void sendReject(GlobalMediaIdentifier identifier, String collaborationId, String globalIdentifier,
                                    long timeout) throws CollaborationApiException;

    public abstract void sendDisconnect(GlobalMediaIdentifier identifier, String leavingUsername, String globalIdentifier,
                                        long timeout) throws CollaborationApiException;

    public abstract void sendCollaborationState(GlobalMediaIdentifier identifier, String globalOrLocalIdentifier, String globalIdentifier,
                                                long timeout, Iterable<Tuple2<String, byte[]>> pluginData) throws CollaborationApiException;

    public abstract void sendChatMessage(GlobalMediaIdentifier globalIdentifier, String username, String collaborationId, String chatMessage,
                                         String globalIdetifier, long timeout) throws CollaborationApiException;

    /**
     * Chat history comes back as a CollaborationState from this package, not as a list of
     * messages.
     */
    public abstract CollaborationState getChatMessages(GlobalMediaIdentifier globalIdentifier, long timeout,
                                                       String fromUser, long lastUpdate, long pollInterval) throws CollaborationApiException;

    boolean isUserUnique(String username, GlobalMediaIdentifier globalIdentifier) throws CollaborationApiException;

    /**
     * The username applies to later requests. The HTTP request helper omits it when it is empty.
     */
    void setCustomUsername(String username);

    boolean isUserInSession(GlobalMediaIdentifier globalIdentifier) throws CollaborationApiException;
}
