/*
 * Adapts the collaboration interface onto HTTP requests that carry protobuf messages, through a
 * single HttpClientCollaboratorRequest built from the server URL. Queries build an ordered
 * parameter map that always holds "asset" and "command", send it with getFromServer, and wrap the
 * parsed reply in a private adapter that turns protobuf fields into the interface types. Commands
 * build a protobuf message and send it with postToServer, and any reply is dropped. The volatile
 * running flag starts false, so the three state queries return their NO_* constants until start()
 * is called. The static custom username is shared by every instance and is sent with each request.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.identifier.ClientMediaIdentifierReaderWriter;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtocolUtil;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.ChatClientMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMessageListMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMessageMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationPluginDataMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationSessionStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.SimpleClientMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.UpdateClientMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.UserInSessionMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.UserUniqueMsg;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpCollaborationClient implements CollaborationClient,Destroyable {

  /**
   * Set once in the constructor; all GET and POST traffic passes through this one object.
   */
  private HttpClientCollaboratorRequest requestor;
  /**
   * Static, so a value set through any instance applies to every instance in the JVM. Both request
   * paths read it.
   */
  private static String customUsername;

  /**
   * Volatile so that start/stop on one thread is seen by a polling thread. The state queries test
   * it before sending and again after the reply arrives, so a stop() during a request drops that
   * reply.
   */
  private volatile boolean upAndRunning = false;

  public HttpCollaborationClient(String url) {
    requestor = new HttpClientCollaboratorRequest(url);
  }

  @Override
  public void destroy() {
    // Destroying only clears the running flag; the requestor is left as it is.
    stop();
  }

  public void start(){
    upAndRunning = true;
  }
  public void stop(){
    upAndRunning = false;
  }

  @Override
  public void setCustomUsername(String customUsername) {
    // Writes the shared static field, not a per-instance one.
    HttpCollaborationClient.customUsername = customUsername;
  }

  @Override
  public CollaborationSystemState getOnlineUsers(GlobalMediaIdentifier asset,
      long collaborationUpdate,String collaborationId,
                                                 long chatAllLastUpdate,long chatSessionLastUpdate) throws CollaborationApiException {
      // A stopped client makes no request at all and reports the empty system state.
      if (!upAndRunning) return CollaborationSystemState.NO_COLLABORATION_SYSTEM_STATE;
    Map<String, String> parameters = getParameterMap("listUsers", asset);
    parameters.put("lastUpdate", Long.toString(collaborationUpdate));
    parameters.put("collaborationId", collaborationId);

    parameters.put("collaboration.chat.all.last.update",Long.toString(chatAllLastUpdate));
    parameters.put("collaboration.chat.session.last.update",Long.toString(chatSessionLastUpdate));
    byte[] response = getFromServer(parameters);
      // An empty body, or a stop() that came in while the request was running, gives the empty
      // constant rather than a parse of the bytes.
      if (response.length > 0 && upAndRunning) {
      try {
        // A malformed body becomes a CollaborationApiException instead of leaking the protobuf
        // exception type.
        return new CollaborationSystemStateAdapter(CollaborationStateMsg.parseFrom(response));
      } catch (InvalidProtocolBufferException e) {
        throw new CollaborationApiException(e);
      }
    }
    return CollaborationSystemState.NO_COLLABORATION_SYSTEM_STATE;
  }

  @Override
  public CollaborationState getChatMessages(GlobalMediaIdentifier asset, long collaborationUpdate, String collaborationId,
                                            long chatAllLastUpdate,long chatSessionLastUpdate) throws CollaborationApiException {
    // Same gating and empty-reply handling as getOnlineUsers, but the reply is read as a plain
    // chat message list.
    if (!upAndRunning) return CollaborationState.NO_COLLABORATION_STATE;
    Map<String, String> parameters = getParameterMap("listChatMessages", asset);
    parameters.put("collaborationId", collaborationId);
    parameters.put("lastUpdate", Long.toString(collaborationUpdate));

    parameters.put("collaboration.chat.all.last.update",Long.toString(chatAllLastUpdate));
    parameters.put("collaboration.chat.session.last.update",Long.toString(chatSessionLastUpdate));
    byte[] response = getFromServer(parameters);
    if (response.length > 0 && upAndRunning) {
      try {
        return new CollaborationStateAdapter(CollaborationChatMessageListMsg.parseFrom(response));
      } catch (InvalidProtocolBufferException e) {
        throw new CollaborationApiException(e);
      }
    }
    return CollaborationState.NO_COLLABORATION_STATE;
  }

  @Override
  public CollaborationParticipationState getCollaborationState(GlobalMediaIdentifier slideId,String collaborationId,
                                                               long lastUpdate,long lastPrivateChatUpdate) throws CollaborationApiException{
    // Unlike the other two queries, this sends only the session chat timestamp. It has no "all
    // chat" timestamp.
    if (!upAndRunning) return CollaborationParticipationState.NO_COLLABORATION_PARTICIPATION_STATE;
    Map<String, String> parameters = getParameterMap("getState", slideId);
    parameters.put("lastUpdate", Long.toString(lastUpdate));
    parameters.put("collaborationId", collaborationId);
    parameters.put("collaboration.chat.session.last.update",Long.toString(lastPrivateChatUpdate));
    

    byte[] response = getFromServer(parameters);
    if (response.length > 0 && upAndRunning) {
      try {
        return new CollaborationParticipationStateAdapter(CollaborationSessionStateMsg.parseFrom(response));
      } catch (InvalidProtocolBufferException e) {
        throw new CollaborationApiException(e);
      }
    }
    return CollaborationParticipationState.NO_COLLABORATION_PARTICIPATION_STATE;
  }

  @Override
  public void sendInvite(GlobalMediaIdentifier slideId, String collaborationId,
                         String username, String slave, long lastUpdate,boolean takeMaster,
                         Iterable<Tuple2<String,byte[]>> pluginData) throws CollaborationApiException{
    UpdateClientMsg.Builder builder = buildUpdateClientMsg(slideId, collaborationId, lastUpdate,pluginData);
    // The username goes into makeMaster and the slave name into invitee, together with the
    // take-master flag, on top of the shared update message.
    builder.setMakeMaster(username).setIsTakemaster(takeMaster).setInvitee(slave);
    postToServer(slideId,"start", builder.build());
  }

  @Override
  public void sendAccept(GlobalMediaIdentifier slideId, String collaborationId,
                         String slave, long lastUpdate) throws CollaborationApiException {
    // Accept, reject and end all post the same SimpleClientMsg shape and differ only in the
    // command string.
    postToServer(slideId,"accept",
                 SimpleClientMsg.newBuilder().setCollaboration(collaborationId)
                     .setLastUpdate(lastUpdate).build());
  }

  @Override
  public void sendReject(GlobalMediaIdentifier slideId, String collaborationId,
                         String slave, long lastUpdate) throws CollaborationApiException{
    postToServer(slideId,"reject",
                 SimpleClientMsg.newBuilder().setCollaboration(collaborationId)
                     .setLastUpdate(lastUpdate).build());
  }

  @Override
  public void sendDisconnect(GlobalMediaIdentifier slideId, String collaborationId,
                             String username, long lastUpdate) throws CollaborationApiException{
    postToServer(slideId,"end",
                 SimpleClientMsg.newBuilder().setCollaboration(collaborationId)
                     .setLastUpdate(lastUpdate).build());
  }

  @Override
  public void sendCollaborationState(GlobalMediaIdentifier slideId,
                                     String collaborationId, String master,
                                     long lastUpdate,Iterable<Tuple2<String,byte[]>> pluginData) throws CollaborationApiException{
    // A null master leaves makeMaster unset, so the message carries only the collaboration id, the
    // timestamp, the optional media id and the plugin data.
    UpdateClientMsg.Builder builder = buildUpdateClientMsg(slideId, collaborationId, lastUpdate,pluginData);
    if (master != null)
      builder.setMakeMaster(master);
    // This update is posted under the "getState" command, the same key the GET query uses.
    postToServer(slideId,"getState", builder.build());
  }

  private static Map<String, String> getParameterMap(String commandKey, GlobalMediaIdentifier slideId) {
    // A LinkedHashMap keeps insertion order, so "asset" and "command" come first and later puts
    // follow in the order the callers add them.
    Map<String, String> parameters = new LinkedHashMap<String, String>();
    parameters.put("asset", slideId.toExternalForm());
    parameters.put("command", commandKey);
    // The username is added only when it is non-null and not blank after trimming, but the
    // untrimmed value is sent. For example, "  bob " is sent as-is, while "   " is left out.
    if (customUsername != null && !"".equals(customUsername.trim()))
      parameters.put("mScope-collaboration-username", customUsername);
    return parameters;
  }

  @Override
  public void sendChatMessage(GlobalMediaIdentifier slideId,
                              String collaborationId,
                              String from,String to,
                              String message,
                              long lastUpdate) throws CollaborationApiException {
    postToServer(slideId,"chatMessage",
                 ChatClientMsg.newBuilder().setFromUsername(from).setToUsername(to).setMsgText(message)
                     .setLastUpdate(lastUpdate).setCollaboration(collaborationId != null ? collaborationId : "").build());
  }

  @Override
  public boolean isUserUnique(String username, GlobalMediaIdentifier asset) throws CollaborationApiException {
    // This query and isUserInSession skip the running flag, so they work even before start().
    Map<String, String> parameters = getParameterMap("usernameUnique", asset);
    parameters.put("username", username);
    byte[] response = getFromServer(parameters);
    if (response.length > 0) {
      try {
        return UserUniqueMsg.parseFrom(response).getUnique();
      } catch (InvalidProtocolBufferException e) {
        throw new CollaborationApiException(e);
      }
    }
    // An empty reply is read as "not unique" rather than as an error.
    return false;
  }

  @Override
  public boolean isUserInSession(GlobalMediaIdentifier asset) throws CollaborationApiException {
    Map<String, String> parameters = getParameterMap("user.in.session", asset);
    byte[] response = getFromServer(parameters);
    if(response.length > 0 ){
      try{
        return UserInSessionMsg.parseFrom(response).getInSession();
      }catch(InvalidProtocolBufferException e){
        throw new CollaborationApiException(e);
      }
    }
    // An empty reply means "not in session".
    return false;    
  }
  
  /**
   * Public entry point for raw GET requests. It only turns the requestor's RequestException into
   * the API exception.
   */
  public byte[] getFromServer(Map<String, String> parameters) throws CollaborationApiException {
    try {
      return requestor.getFromServer(parameters);
    } catch (HttpClientCollaboratorRequest.RequestException e) {
      throw new CollaborationApiException(e);
    }
  }

  private String postToServer(GlobalMediaIdentifier asset, String command, MessageLite message)
      throws CollaborationApiException {
    try {
      // The shared custom username is passed even when it is null or blank; the requestor decides
      // what to do with it.
      return requestor.postToServer(asset, command, customUsername, message);
    } catch (HttpClientCollaboratorRequest.RequestException e) {
      throw new CollaborationApiException(e);
    }
  }

  /**
   * Base adapter holding the chat messages. A null list means the reply carried no message block.
   */
  private static class CollaborationStateAdapter implements CollaborationState {

    private final List<CollaborationChatMessageMsg> msgs;

    private CollaborationStateAdapter(CollaborationChatMessageListMsg msgs) {
      this.msgs = msgs.getElementsList();
    }

    /**
     * Used by the subclasses, which pass null when their message has no msgs field.
     */
    private CollaborationStateAdapter(List<CollaborationChatMessageMsg> msgs) {
      this.msgs = msgs;
    }

    @Override
    public List<ChatMessage> getChatMessages() {
      if (msgs != null) {
        // A fresh LinkedList is built on each call, so callers may change it without touching the
        // stored protobuf list.
        List<ChatMessage> _msgs = new LinkedList<ChatMessage>();
        for (CollaborationChatMessageMsg msg : msgs) {
          _msgs.add(new ChatMessage(msg.getFromUsername(), msg.getToUsername(), msg.getMsgText(), msg.getTimeSentNano()));
        }
        return _msgs;
      } else {
        // Null, not an empty list, when the reply had no message block; callers must tell the two
        // cases apart.
        return null;
      }
    }
  }

  private static class CollaborationSystemStateAdapter extends CollaborationStateAdapter
      implements CollaborationSystemState {

    private final CollaborationStateMsg state;
    private final List<CollaborationUser> users;

    private CollaborationSystemStateAdapter(CollaborationStateMsg state) {
      // The msgs presence check decides whether getChatMessages returns null or a list.
      super(state.hasMsgs() ? state.getMsgs().getElementsList() : null);
      this.state = state;
      // The user list is converted once here, and each getOnlineUsers call hands out a copy of
      // this list.
      users = CollaborationProtocolUtil.fromUserList(state.getUsers());
    }

    @Override
    public Long getTimestamp() {
      // The boxed return lets an absent timestamp come back as null instead of the protobuf
      // default.
      return state.hasTimestamp() ? state.getTimestamp() : null;
    }

    @Override
    public String getCollaborationId() {
      // The id and the master both come from the optional newCollaboration field, so both are null
      // when no new collaboration was reported.
      return state.hasNewCollaboration() ? state.getNewCollaboration().getCollaborationId() : null;
    }

    @Override
    public String getMaster() {
      return state.hasNewCollaboration() ? state.getNewCollaboration().getMaster() : null;
    }

    @Override
    public List<String> getInvitations() {
      if (state.hasInvitations()) {
        // A copy, so callers can change the list; when the field is absent they get the immutable
        // empty list instead.
        return new ArrayList<String>(state.getInvitations().getElementsList());
      } else {
        return Collections.emptyList();
      }
    }

    @Override
    public List<CollaborationUser> getOnlineUsers() {
      return new ArrayList<CollaborationUser>(users);
    }
  }

  private static class CollaborationParticipationStateAdapter
      extends CollaborationStateAdapter
      implements CollaborationParticipationState {

    private final CollaborationSessionStateMsg state;
    private final Map<String,CollaborationUser> users;
    
    private CollaborationParticipationStateAdapter(CollaborationSessionStateMsg state) throws InvalidProtocolBufferException {
      super(state.hasMsgs() ? state.getMsgs().getElementsList() : null);
      this.state = state;
      // The users are keyed by name so that the collaborator and invitee names in the management
      // block can be turned back into user objects.
      users = CollaborationProtocolUtil.mapFromUserList(state.getUsers());
    }
    
    @Override
    public Long getTimestamp() {
      // Unlike the system adapter, this does not check presence, so an absent timestamp returns
      // the field's default value, not null.
      return state.getTimestamp();
    }
    
    @Override
    public String getMaster() {
      return state.hasManagement() ? state.getManagement().getMaster() : null;
    }
    
    @Override
    public Boolean isTakeMaster() {
      // Null when there is no management block; otherwise the stored flag, boxed.
      return state.hasManagement() ? state.getManagement().getTakemaster() : null;
    }
    
    @Override
    public GlobalMediaIdentifier getGlobalMediaIdentifier() {
      // The media identifier is decoded from its protobuf form on every call.
      return state.hasManagement() ? 
        ClientMediaIdentifierReaderWriter.readGlobalMediaIdentifier(state.getManagement().getMediaIdentifier()) : null;
    }
    
    @Override
    public List<CollaborationUser> getCollaborators() {
      if (state.hasManagement()) {
        List<CollaborationUser> collaborators = new LinkedList<CollaborationUser>();
        for (String c : state.getManagement().getCollaborators().getElementsList()) {
          // Each name is looked up in the users map, so a name with no matching user adds a null
          // element and the list length always matches the name count.
          collaborators.add(users.get(c));
        }
        return collaborators;
      } else {
        return Collections.emptyList();
      }
    }
      
    @Override
    public List<CollaborationUser> getInvitees() {
      if (state.hasManagement()) {
        List<CollaborationUser> invitees = new LinkedList<CollaborationUser>();
        for (String c : state.getManagement().getInvitees().getElementsList()) {
          // Same lookup as for collaborators: the order follows the invitee name list, and unknown
          // names give null entries.
          invitees.add(users.get(c));
        }
        return invitees;
      } else {
        return Collections.emptyList();
      }
    }
    
    @Override
    public Iterable<Tuple2<String,byte[]>> getPluginData() {
      // A new list is built on each call, and toByteArray copies each payload, so callers cannot
      // change the stored message through the arrays.
      List<Tuple2<String,byte[]>> pluginDataList = new LinkedList<Tuple2<String,byte[]>>();
      for (CollaborationPluginDataMsg pluginData : state.getPluginDataList()) {
        pluginDataList.add(new Tuple2<String,byte[]>(pluginData.getPluginName(),pluginData.getPluginData().toByteArray()));
      }
      return pluginDataList;
    }
  }
  
  
  /**
   * Shared base for the invite and state updates. The collaboration id and timestamp are always
   * set, the media identifier only when slideId is non-null, and pluginData must be a non-null
   * iterable.
   */
  private UpdateClientMsg.Builder buildUpdateClientMsg(GlobalMediaIdentifier slideId,
                                                       String collaborationId, long lastUpdate,
                                                       Iterable<Tuple2<String,byte[]>> pluginData){
    UpdateClientMsg.Builder builder = UpdateClientMsg.newBuilder();
    // A null collaborationId is passed straight to the protobuf setter, which rejects null, unlike
    // in the chat path.
    builder.setCollaboration(collaborationId).setLastUpdate(lastUpdate);
    if (slideId != null) {
      builder.setMediaIdentifier(ClientMediaIdentifierReaderWriter.writeGlobalMediaIdentifier(slideId));
    }
    for(Tuple2<String,byte[]> p : pluginData){
      // ByteString.copyFrom copies each array, so later changes to the caller's bytes do not
      // affect the built message. Pairs are added in iteration order.
      builder.addPluginData(CollaborationPluginDataMsg.newBuilder().setPluginName(p._1).setPluginData(ByteString.copyFrom(p._2)));
    }
    return builder;
  }
}
