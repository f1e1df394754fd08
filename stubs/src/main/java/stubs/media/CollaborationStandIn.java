/*
 * Stand-in for the collaboration server, kept in memory. Users are named by the
 * mScope-collaboration-username parameter; a request without it is answered as from nobody (the
 * user list only). It answers:
 *   media-comm s=Collaboration (added to MediaCommStandIn, mounted a second time at the URL the
 *   viewer derives, .../mediacomm-api):
 *     connect     asset=, [mScope-collaboration-username=]: the user is online on the asset, under
 *                 the name asked for, or a new one (user1, user2, ...); the name in header username
 *     disconnect  the user leaves its session and goes offline
 *   /ms/collaboration?asset=&command=  (the collaboration command endpoint)
 *     GET  listUsers         the asset's users, the user's invitations and session, the chat
 *                            (public, and the session's) newer than the chat last-update times;
 *                            held until something changed after lastUpdate, else 503
 *     GET  getState          the session (collaborationId): master, take-master, media,
 *                            collaborators, invitees, the plugin data posted after lastUpdate and
 *                            the session chat; held until it changed after lastUpdate, else 503;
 *                            404 for no such session
 *     GET  listChatMessages  the chat as for listUsers, at once
 *     GET  usernameUnique    (username=) true when no user has that name
 *     GET  user.in.session   true when the named user is online
 *     POST start (UpdateClientMsg)     creates the session (make_master is its master,
 *                                      is_takemaster lets collaborators take master) and
 *                                      invites the invitee
 *     POST accept, reject (SimpleClientMsg)  the user joins, or declines
 *     POST end (SimpleClientMsg)       the user leaves; the session (and its chat) ends when the
 *                                      master leaves or one collaborator would remain
 *     POST getState (UpdateClientMsg)  the master's media and plugin data; make_master hands
 *                                      master over (the master's own, or a collaborator taking
 *                                      it when the session allows)
 *     POST chatMessage (ChatClientMsg) to collaboration.chat.all (public on the asset) or to
 *                                      collaboration-session-<session>
 */
package stubs.media;

import com.quatetix.mscope.media.comm.service.GeneralProtos.GlobalMediaIdentifierMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.ChatClientMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMessageListMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMessageMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationManagementMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationNewCollaborationMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationPluginDataMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationSessionStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationUserListMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationUserMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.SimpleClientMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.StringListMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.UpdateClientMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.UserInSessionMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.UserUniqueMsg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollaborationStandIn {

    static final String PATH = "/ms/collaboration";
    static final String USERNAME = "mScope-collaboration-username";
    static final String ALL = "collaboration.chat.all";
    static final String SESSION = "collaboration-session-";

    private final Map<String, String> users = new LinkedHashMap<String, String>();
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final List<Chat> chat = new ArrayList<Chat>();
    private long managerUpdate;
    private long lastStamp;
    private long lastChatTime;
    private int nextUser = 1;
    private long pollMillis = 20000;

    private static class Session {
        String name;
        String master;
        boolean takeMaster;
        GlobalMediaIdentifierMsg media;
        final List<String> collaborators = new ArrayList<String>();
        final List<String> invitees = new ArrayList<String>();
        final Map<String, CollaborationPluginDataMsg> pluginData = new LinkedHashMap<String, CollaborationPluginDataMsg>();
        final Map<String, Long> pluginUpdates = new LinkedHashMap<String, Long>();
        long update;
    }

    private static class Chat {
        final String asset;
        final CollaborationChatMessageMsg message;

        Chat(String asset, CollaborationChatMessageMsg message) {
            this.asset = asset;
            this.message = message;
        }
    }

    /** How long a listUsers or getState GET waits for a change before it answers 503. */
    public void setPollMillis(long pollMillis) {
        this.pollMillis = pollMillis;
    }

    public void mount(HttpServer server) {
        server.createContext(PATH, this::handle);
    }

    /** The media-comm service Collaboration: connect and disconnect. */
    public byte[] connection(String operation, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception {
        String asset = query.get("asset");
        String name = query.get(USERNAME);
        synchronized (this) {
            if ("connect".equals(operation)) {
                if (name == null || name.trim().isEmpty()) {
                    do {
                        name = "user" + nextUser++;
                    } while (users.containsKey(name));
                }
                users.put(name, asset);
                exchange.getResponseHeaders().set("username", name);
            } else if ("disconnect".equals(operation)) {
                if (name != null) {
                    leave(name);
                    users.remove(name);
                }
            } else {
                throw new MediaCommStandIn.StatusException(400, "Unknown operation " + operation);
            }
            changed(null, true);
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = MediaServerStandIn.parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            System.out.println(exchange.getRequestMethod() + " " + PATH + " command=" + query.get("command") + " user=" + query.get(USERNAME));
            byte[] answer = "POST".equals(exchange.getRequestMethod()) ? post(query.get("command"), query, body) : get(query.get("command"), query);
            MediaCommStandIn.send(exchange, 200, answer == null ? new byte[0] : answer);
        } catch (MediaCommStandIn.StatusException e) {
            MediaCommStandIn.send(exchange, e.status, e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            MediaCommStandIn.send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized byte[] get(String command, Map<String, String> query) throws Exception {
        String user = query.get(USERNAME);
        String asset = query.get("asset");
        long chatAll = number(query.get("collaboration.chat.all.last.update"));
        long chatSession = number(query.get("collaboration.chat.session.last.update"));
        if ("usernameUnique".equals(command)) {
            return UserUniqueMsg.newBuilder().setUnique(!users.containsKey(query.get("username"))).build().toByteArray();
        } else if ("user.in.session".equals(command)) {
            return UserInSessionMsg.newBuilder().setInSession(user != null && users.containsKey(user)).build().toByteArray();
        } else if ("listChatMessages".equals(command)) {
            return chat(asset, sessionOf(user), chatAll, chatSession).build().toByteArray();
        } else if ("listUsers".equals(command)) {
            await(() -> managerUpdate > number(query.get("lastUpdate")));
            Session session = sessionOf(user);
            CollaborationStateMsg.Builder state = CollaborationStateMsg.newBuilder().setTimestamp(managerUpdate)
                    .setMsgs(chat(asset, session, chatAll, chatSession)).setUsers(userList(asset, null));
            StringListMsg.Builder invitations = StringListMsg.newBuilder();
            for (Session invited : sessions.values()) {
                if (invited.invitees.contains(user)) {
                    invitations.addElements(invited.name);
                }
            }
            state.setInvitations(invitations);
            if (session != null) {
                state.setNewCollaboration(CollaborationNewCollaborationMsg.newBuilder().setCollaborationId(session.name).setMaster(session.master));
            }
            return state.build().toByteArray();
        } else if ("getState".equals(command)) {
            long lastUpdate = number(query.get("lastUpdate"));
            Session session = session(query.get("collaborationId"));
            await(() -> session.update > lastUpdate || !sessions.containsValue(session));
            session(query.get("collaborationId"));
            CollaborationManagementMsg.Builder management = CollaborationManagementMsg.newBuilder().setMaster(session.master)
                    .setTakemaster(session.takeMaster).setCollaborators(StringListMsg.newBuilder().addAllElements(session.collaborators))
                    .setInvitees(StringListMsg.newBuilder().addAllElements(session.invitees));
            if (session.media != null) {
                management.setMediaIdentifier(session.media);
            }
            CollaborationSessionStateMsg.Builder state = CollaborationSessionStateMsg.newBuilder().setTimestamp(session.update)
                    .setManagement(management).setUsers(userList(null, session)).setMsgs(chat(null, session, Long.MAX_VALUE, chatSession));
            for (Map.Entry<String, CollaborationPluginDataMsg> data : session.pluginData.entrySet()) {
                if (session.pluginUpdates.get(data.getKey()) > lastUpdate) {
                    state.addPluginData(data.getValue());
                }
            }
            return state.build().toByteArray();
        }
        throw new MediaCommStandIn.StatusException(400, "Unknown command " + command);
    }

    synchronized byte[] post(String command, Map<String, String> query, byte[] body) throws Exception {
        String user = query.get(USERNAME);
        if ("start".equals(command)) {
            UpdateClientMsg update = UpdateClientMsg.parseFrom(body);
            String inviter = update.getMakeMaster();
            if (!users.containsKey(update.getInvitee())) {
                throw new MediaCommStandIn.StatusException(404, "No user " + update.getInvitee());
            }
            Session session = sessions.get(update.getCollaboration());
            if (session == null) {
                session = new Session();
                session.name = update.getCollaboration();
                session.master = inviter;
                session.takeMaster = update.getIsTakemaster();
                session.collaborators.add(inviter);
                sessions.put(session.name, session);
            } else if (!session.collaborators.contains(inviter)) {
                throw new MediaCommStandIn.StatusException(409, "Session " + session.name + " is someone else's");
            }
            if (!session.collaborators.contains(update.getInvitee()) && !session.invitees.contains(update.getInvitee())) {
                session.invitees.add(update.getInvitee());
            }
            store(session, update);
            changed(session, true);
            return null;
        } else if ("getState".equals(command)) {
            UpdateClientMsg update = UpdateClientMsg.parseFrom(body);
            Session session = session(update.getCollaboration());
            boolean masterChanged = update.hasMakeMaster() && !update.getMakeMaster().equals(session.master);
            if (masterChanged) {
                boolean allowed = user == null || user.equals(session.master) || (session.takeMaster && user.equals(update.getMakeMaster()));
                if (!allowed || !session.collaborators.contains(update.getMakeMaster())) {
                    throw new MediaCommStandIn.StatusException(403, "Master of " + session.name + " is " + session.master);
                }
                session.master = update.getMakeMaster();
            } else if (user != null && !user.equals(session.master)) {
                throw new MediaCommStandIn.StatusException(403, user + " is not the master of " + session.name);
            }
            store(session, update);
            changed(session, masterChanged);
            return null;
        } else if ("chatMessage".equals(command)) {
            ChatClientMsg message = ChatClientMsg.parseFrom(body);
            Session session = null;
            String to = message.getToUsername();
            if (to.startsWith(SESSION)) {
                session = session(to.substring(SESSION.length()));
            } else if (!to.isEmpty() && !ALL.equals(to)) {
                throw new MediaCommStandIn.StatusException(400, "No chat to " + to);
            }
            lastChatTime = Math.max(lastChatTime + 1, System.currentTimeMillis() * 1000);
            chat.add(new Chat(query.get("asset"), CollaborationChatMessageMsg.newBuilder().setFromUsername(message.getFromUsername())
                    .setToUsername(session == null ? "" : to).setMsgText(message.getMsgText()).setTimeSentNano(lastChatTime).build()));
            changed(session, session == null);
            return null;
        }
        if (user == null) {
            throw new MediaCommStandIn.StatusException(400, "No user named for " + command);
        } else if ("end".equals(command)) {
            leave(user);
            changed(null, true);
            return null;
        }
        Session session = session(SimpleClientMsg.parseFrom(body).getCollaboration());
        if ("accept".equals(command) || "reject".equals(command)) {
            if (!session.invitees.remove(user)) {
                throw new MediaCommStandIn.StatusException(403, user + " is not invited to " + session.name);
            }
            if ("accept".equals(command)) {
                leave(user);
                session.collaborators.add(user);
            }
            changed(session, true);
        } else {
            throw new MediaCommStandIn.StatusException(400, "Unknown command " + command);
        }
        return null;
    }

    /** The user leaves its session, which ends when it was the master or one collaborator would remain. */
    private void leave(String user) {
        Session session = sessionOf(user);
        if (session != null) {
            session.collaborators.remove(user);
            if (user.equals(session.master) || session.collaborators.size() < 2) {
                sessions.remove(session.name);
                chat.removeIf(entry -> entry.message.getToUsername().equals(SESSION + session.name));
            }
            changed(session, true);
        }
        for (Session invited : sessions.values()) {
            invited.invitees.remove(user);
        }
    }

    private void store(Session session, UpdateClientMsg update) {
        if (update.hasMediaIdentifier()) {
            session.media = update.getMediaIdentifier();
        }
        long stamp = stamp();
        for (CollaborationPluginDataMsg data : update.getPluginDataList()) {
            session.pluginData.put(data.getPluginName(), data);
            session.pluginUpdates.put(data.getPluginName(), stamp);
        }
    }

    /** Marks the session (if any) and, when the users' view changed, the user lists as updated, and wakes the waiting polls. */
    private void changed(Session session, boolean manager) {
        long stamp = stamp();
        if (session != null) {
            session.update = stamp;
        }
        if (manager) {
            managerUpdate = stamp;
        }
        notifyAll();
    }

    private long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    private interface Condition {
        boolean holds();
    }

    /** Waits (holding no lock meanwhile) until the condition holds; 503 when it doesn't within the poll time. */
    private void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + pollMillis;
        while (!condition.holds()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new MediaCommStandIn.StatusException(503, "No change");
            }
            wait(left);
        }
    }

    private Session session(String name) throws MediaCommStandIn.StatusException {
        Session session = sessions.get(name);
        if (session == null) {
            throw new MediaCommStandIn.StatusException(404, "No collaboration " + name);
        }
        return session;
    }

    private Session sessionOf(String user) {
        for (Session session : sessions.values()) {
            if (session.collaborators.contains(user)) {
                return session;
            }
        }
        return null;
    }

    /** The users online on the asset, or the collaborators and invitees of the session. */
    private CollaborationUserListMsg.Builder userList(String asset, Session session) {
        CollaborationUserListMsg.Builder list = CollaborationUserListMsg.newBuilder();
        for (Map.Entry<String, String> user : users.entrySet()) {
            if (session == null ? String.valueOf(user.getValue()).equals(asset)
                    : session.collaborators.contains(user.getKey()) || session.invitees.contains(user.getKey())) {
                CollaborationUserMsg.Builder entry = CollaborationUserMsg.newBuilder().setUsername(user.getKey());
                Session of = sessionOf(user.getKey());
                if (of != null) {
                    entry.setCurrentCollaboration(of.name).setIsMaster(user.getKey().equals(of.master));
                }
                list.addElements(entry);
            }
        }
        return list;
    }

    /** The public chat of the asset sent after chatAll, and the session's chat sent after chatSession. */
    private CollaborationChatMessageListMsg.Builder chat(String asset, Session session, long chatAll, long chatSession) {
        CollaborationChatMessageListMsg.Builder list = CollaborationChatMessageListMsg.newBuilder();
        for (Chat entry : chat) {
            CollaborationChatMessageMsg message = entry.message;
            boolean wanted = message.getToUsername().isEmpty() ? String.valueOf(entry.asset).equals(asset) && message.getTimeSentNano() > chatAll
                    : session != null && message.getToUsername().equals(SESSION + session.name) && message.getTimeSentNano() > chatSession;
            if (wanted) {
                list.addElements(message);
            }
        }
        return list;
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
