/*
 * Serializable record of one collaboration session: its identifier, the users who have joined, the
 * pending invitees, the current and last master, the latest shared state and a chat history keyed
 * by send stamp. The four-argument constructor seeds the collaborators with the master and the
 * invitees with one slave. The no-argument constructor leaves every field unset, so the list
 * getters return null until a setter runs, while getChatMessages creates its map on first use.
 * setState records its author as lastMaster together with the state, and addChatMessage both
 * stores a message and advances lastUpdate.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class Collaboration implements Serializable {
    private static final long serialVersionUID = 1L;
    private String identifier;
    private List<Collaborator> collaborators;
    private List<Collaborator> invitees;
    private Collaborator master;
    private Collaborator lastMaster;
    private CollaborationState state;
    private long lastUpdate;
    private boolean takeMaster;
    private SortedMap<Long, ChatMessage> chatMessages;

    public Collaboration() {
    }

    /**
     * The master counts as a collaborator straight away, but the slave is only an invitee; moving
     * it into collaborators is left to callers.
     */
    public Collaboration(String identifier, Collaborator master, Collaborator slave, boolean takeMaster) {
        setIdentifier(identifier);
        setCollaborators(new ArrayList<Collaborator>());
        setInvitees(new ArrayList<Collaborator>(4));
        setMaster(master);
        getCollaborators().add(master);
        getInvitees().add(slave);
        this.takeMaster = takeMaster;
        setChatMessages(new TreeMap<Long, ChatMessage>());
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public List<Collaborator> getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(List<Collaborator> collaborators) {
        this.collaborators = collaborators;
    }

    public List<Collaborator> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<Collaborator> invitees) {
        this.invitees = invitees;
    }

    public Collaborator getMaster() {
        return master;
    }

    public void setMaster(Collaborator master) {
        this.master = master;
    }

    public Collaborator getLastMaster() {
        return lastMaster;
    }

    private void setLastMaster(Collaborator master) {
        this.lastMaster = master;
    }

    public CollaborationState getState() {
        return state;
    }

    /**
     * Every state change overwrites lastMaster with its author, so lastMaster names whoever wrote
     * the latest state, whether or not that user is the current master; master itself is not
     * changed here.
     */
    public void setState(Collaborator author, CollaborationState state) {
        this.setLastMaster(author);
        this.state = state;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isTakeMaster() {
        return takeMaster;
    }

    public void setTakeMaster(boolean takeMaster) {
        this.takeMaster = takeMaster;
    }

    /**
     * Lazy creation means an instance built with the no-argument constructor never returns null
     * from this getter.
     */
    public SortedMap<Long, ChatMessage> getChatMessages() {
        if (chatMessages == null) {
            setChatMessages(new TreeMap<Long, ChatMessage>());
        }
        return chatMessages;
    }

    public void setChatMessages(SortedMap<Long, ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }

    /**
     * The map key is the nanoTime stamp, but lastUpdate takes wall-clock milliseconds from
     * currentTimeMillis, so the two use different clocks. A second message with an identical stamp
     * would replace the first in the map.
     */
    public void addChatMessage(String from, String to, String message) {
        long time = System.currentTimeMillis();
        ChatMessage chatMessage = new ChatMessage(from, to, message);
        getChatMessages().put(chatMessage.getTimeSentNano(), chatMessage);
        lastUpdate = time;
    }
}
