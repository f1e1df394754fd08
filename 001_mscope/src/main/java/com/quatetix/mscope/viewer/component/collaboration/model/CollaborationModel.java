/*
 * Holds the client-side state of a collaboration session: participants, invitations, chat
 * messages, owner and master names, the master's media and mouse position, polling timestamps and
 * per-plugin data. Most setters compare the new value with the old one, store it and notify
 * observers with a ModelChangedEvent whose type tells listeners which part changed; several plain
 * fields change silently. Master and slave roles are not stored but derived from the session name,
 * the master name and the owner name. User lists are sorted on entry so the owner comes first.
 */
package com.quatetix.mscope.viewer.component.collaboration.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.model.Model;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.media.comm.client.service.collaboration.data.ChatMessage;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The model used by the Collaboration User Interface. Note that updating the model
 * will only have a tangible effect on the user interface, and won't actually contact
 * the server. The model must be updated through different means in order to influence the server.
 */
public class CollaborationModel extends Model implements Destroyable {
    public static final String EVENT_USER_LIST = "USER_LIST";
    public static final String EVENT_STATE = "STATE";
    public static final String EVENT_INVITATIONS = "INVITATIONS";
    public static final String EVENT_CHAT_MESSAGES = "CHAT_MESSAGES";
    public static final String EVENT_COLLABORATION_CHANGED = "EVENT_COLLABORATION_CHANGED";
    public static final String EVENT_MASTER_SET = "MASTER_SET";
    public static final String EVENT_COLLABORATION_REQUIRE_USERNAME = "EVENT_COLLABORATION_REQUIRE_USERNAME";

    /**
     * Keyed by plugin identifier; each entry is handed out once, see getPluginData.
     */
    private final Map<String,byte[]> cachedPluginData = Collections.synchronizedMap(new HashMap<String,byte[]>());
    
    private List<CollaborationUser> users;
    /**
     * Kept apart from users and changed only by setCollaborators.
     */
    private int collaboratorCount = 0; //Count of collaborators
    private List<String> invitations;
    private List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
    private List<CollaborationUser> invitees;
    private MediaReference slideReference;
    private String ownerUserName;
    private String master;
    private long collaborationUpdate; //Timestamp of last collaboration server update
    private long collaborationManagerUpdate; //Timestamp of last collaborationManager fetch
    private long lastAllChatMessageTime = 0; //Sent as last "since" when asking for all chat messages
    private long lastSessionChatMessageTime = 0; //Sent as last "since" when asking for session chat messages
    private String collaborationName; //Set when a collaboration session is set
    private boolean takeMaster;
    /**
     * Starts empty rather than null; only non-empty owner names or setLastKnownUsername overwrite
     * it.
     */
    private String lastKnownUsername = "";
    private String customUsername;
    private boolean sessionExpired = false;
    
    /**
     * Never null, because the setter maps null to this sentinel.
     */
    private GlobalMediaIdentifier masterCurrentMedia = GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
    /**
     * May be null; getMasterMousePosition turns null into NO_RELATIVE_LOCATION.
     */
    private RelativeLocation masterMousePosition;
    
    @Override
    public void init() {
    }
    
    @Override
    public void destroy() {
        try {
            if (this.users != null) {
                // Lists are cleared before their references are dropped, so anyone holding a list
                // or an unmodifiable view over it sees it empty; users is cleared but its
                // reference kept.
                this.users.clear();
            }
            if (this.invitations != null ) {
                this.invitations.clear();
            }
            if (this.invitees != null) {
                this.invitees.clear();
            }
            if (this.chatMessages != null) {
                this.chatMessages.clear();
            }
            this.invitations = null;
            this.invitees = null;
            this.slideReference = null;
            this.ownerUserName = null;
            this.master = null;
            this.collaborationName = null;
            this.chatMessages = null;
            // Once the comparator is gone, setUsers stops sorting, since it null-checks a local
            // copy.
            comparator = null;
        } finally {
            super.destroy();
        }
    }
    
    /**
     * Sets the media currently shown by the master; null is stored as no media.
     */
    public void setMasterCurrentMedia(GlobalMediaIdentifier masterCurrentMedia) {
        this.masterCurrentMedia = masterCurrentMedia != null ? masterCurrentMedia : GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER;
        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_STATE));
    }
    
    /**
     * @see #setMasterCurrentMedia(GlobalMediaIdentifier).
     */
    public GlobalMediaIdentifier getMasterCurrentMedia() {
        return masterCurrentMedia;
    }

    public boolean hasUsers() {
        return users != null && !users.isEmpty();
    }
    public List<CollaborationUser> getUsers() {
        return users != null ? Collections.unmodifiableList(users) : null;
    }
    public int getUserCount() {
        return users != null ? users.size() : 0;
    }
    public void setUsers(List<CollaborationUser> users) {
        // The list is replaced only when it differs from the current one, or when the owner is
        // marked as disconnecting, so that state still reaches observers even when the lists
        // compare equal.
        if (ObjectUtil.isEqual(this.users,users) && !isOwnerDisconnecting(users)) {
            return;
        } else {
            Comparator<CollaborationUser> _comparator = comparator;
            if (_comparator != null) {
                // Sorts the caller's list in place, so the list must be mutable and the caller
                // sees the new order too.
                Collections.sort(users,_comparator);
            }
            this.users = users;
            setChanged();
            notifyObservers(new ModelChangedEvent(EVENT_USER_LIST));
        }
    }
    private boolean isOwnerDisconnecting(List<CollaborationUser> users) {
        for (CollaborationUser user : users) {
            if (user.isDisconnecting() && user.getUsername().equals(ownerUserName)) {
                return true;
            }
        }
        return false;
    }
    
    public MediaReference getSlideReference() {
        return slideReference;
    }
    public void setSlideReference(MediaReference slideReference) {
        this.slideReference = slideReference;
    }
    public String getOwnerUserName() {
        return ownerUserName;
    }
    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
        // Only a non-empty name replaces lastKnownUsername, so clearing the owner keeps the last
        // real name.
        if (ownerUserName != null && !"".equals(ownerUserName)) {
            this.lastKnownUsername = ownerUserName;
        }
        setChanged();
        // Fired on every call, even when the name is unchanged.
        notifyObservers(new ModelChangedEvent(EVENT_COLLABORATION_REQUIRE_USERNAME));        
    }
    public long getCollaborationUpdate() {
        return collaborationUpdate;
    }
    public void setCollaborationUpdate(long collaborationUpdate) {
        this.collaborationUpdate = collaborationUpdate;
    }
    public long getCollaborationManagerUpdate() {
        return collaborationManagerUpdate;
    }
    public void setCollaborationManagerUpdate(long collaborationManagerUpdate) {
        this.collaborationManagerUpdate = collaborationManagerUpdate;
    }
    public String getCollaborationName() {
        return collaborationName;
    }
    public void setCollaborationName(String name) {
        if (ObjectUtil.isEqual(this.collaborationName,name)) {
            return;
        }
        // Entering or leaving a session restarts session chat polling from time zero.
        this.setLastSessionChatMessageTime(0);
        this.collaborationName = name;
        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_COLLABORATION_CHANGED));
    }
    
    public List<String> getInvitations() {
        return invitations != null ? Collections.unmodifiableList(invitations) : null;
    }
    
    public List<ChatMessage> getChatMessages() {
        return chatMessages;
    }
    public void clearChatMessages(boolean all) {
        List<ChatMessage> s = new ArrayList<ChatMessage>();
        for (ChatMessage chatMessage : chatMessages) {
            // Keeps messages whose isAll flag differs from the argument: clearChatMessages(true)
            // drops public messages and clearChatMessages(false) drops private ones.
            if ((!all && chatMessage.isAll()) || (all && !chatMessage.isAll())) {
                s.add(chatMessage);
            }
        }
        this.setChatMessages(s);
    }
    
    public boolean hasPublicMessage() {
        return hasMessage(true);
    }
    
    public boolean hasPrivateMessage() {
        return hasMessage(false);
    }
    
    private boolean hasMessage(boolean _public) {
        // Public means isAll is true; a null list counts as having no messages.
        return this.chatMessages == null ? false : this.chatMessages.parallelStream().anyMatch(msg -> msg.isAll() == _public);
    }
    
    public void setInvitations(List<String> invitations) {
        if (ObjectUtil.isEqual(this.invitations, invitations)) {
            return;
        }
        this.invitations = invitations;
        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_INVITATIONS));
    }
    
    public void setChatMessages(List<ChatMessage> chatMessages) {
        if (ObjectUtil.isEqual(this.chatMessages, chatMessages)) {
            return;
        }
        this.chatMessages = chatMessages;
        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_CHAT_MESSAGES));
    }

    public String getMaster() {
        return master;
    }
    public void setMaster(String master) {
        if (ObjectUtil.isEqual(this.master,master)) {
            return;
        }
        this.master = master;
        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_MASTER_SET));

    }
    public int getCollaboratorCount() {
        return collaboratorCount;
    }
    /**
     * Merges fresh collaborator data into users by username. With users [ann, bob] and
     * collaborators [bob'], users become [ann, bob'], passed through setUsers with its equality
     * check and sorting. Collaborators not already among users are not added. The count is tracked
     * separately and fires its own USER_LIST event when it changes.
     */
    public void setCollaborators(List<CollaborationUser> collaborators) {
        //Need to update the collaborator data for the users, too
        Map<String,CollaborationUser> _collaboratorMap = new HashMap<String,CollaborationUser>();
        for (CollaborationUser collaborator : collaborators) {
            _collaboratorMap.put(collaborator.getUsername(), collaborator);
        }
        List<CollaborationUser> _current = users;
        // Without a user list there is nothing to merge, and only the count is updated.
        if (_current != null) {
            List<CollaborationUser> _users = new LinkedList<CollaborationUser>();
            for (CollaborationUser user : _current) {
                CollaborationUser _user = _collaboratorMap.get(user.getUsername());
                //Prefer the collaborator's data over the existing user entry.
                _users.add(_user != null ? _user : user);
            }

            setUsers(_users); //Will notify observers if there are any changes.
        }
        
        if (collaboratorCount != collaborators.size()) {
            collaboratorCount = collaborators.size();
            setChanged();
            notifyObservers(new ModelChangedEvent(EVENT_USER_LIST));
        }
    }

    public List<CollaborationUser> getInvitees() {
        return invitees != null ? Collections.unmodifiableList(invitees) : invitees;
    }
    
    public void setInvitees(List<CollaborationUser> invitees) {
        if (ObjectUtil.isEqual(this.invitees,invitees)) {
            return;
        }
        this.invitees = invitees;
        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_INVITATIONS));
    }

    public boolean isCollaborating() {
        return collaborationName != null;
    }
    
    public boolean isMaster() {
        // Master means a session is active and the master name equals the owner name.
        return isCollaborating() && getMaster() != null && getMaster().equals(getOwnerUserName());
    }

    public void setPluginData(String plugin, byte[] data) {
        cachedPluginData.put(plugin, data);

        setChanged();
        notifyObservers(new ModelChangedEvent(EVENT_STATE));
    }

    public byte[] getPluginData(String plugin) {
        // Removing on read hands each stored payload out once; a second call for the same plugin
        // returns null until setPluginData stores again.
        return cachedPluginData.remove(plugin);
    }

    public boolean isSlave() {
        // Inside a session, anyone who is not master is a slave, including when no master is set;
        // outside a session, isMaster and isSlave are both false.
        return isCollaborating() && (getMaster() == null || ! getMaster().equals(getOwnerUserName()));
    }
    
	public boolean isTakeMaster() {
		return takeMaster;
	}

	public void setTakeMaster(boolean takeMaster) {
		this.takeMaster = takeMaster;
	}

	public long getLastAllChatMessageTime() {
		return lastAllChatMessageTime;
	}

	public void setLastAllChatMessageTime(long lastAllChatMessageTime) {
		this.lastAllChatMessageTime = lastAllChatMessageTime;
	}

	public long getLastSessionChatMessageTime() {
		return lastSessionChatMessageTime;
	}

	public void setLastSessionChatMessageTime(long lastSessionChatMessageTime) {
		this.lastSessionChatMessageTime = lastSessionChatMessageTime;
	}

	public String getLastKnownUsername() {
		return lastKnownUsername;
	}

	public void setLastKnownUsername(String lastKnownUsername) {
		this.lastKnownUsername = lastKnownUsername;
	}

	public String getCustomUsername() {
		return customUsername;
	}

	public void setCustomUsername(String customUsername) {
		this.customUsername = customUsername;
	}

	public boolean isSessionExpired() {
		return sessionExpired;
	}

	public void setSessionExpired(boolean sessionExpired) {
		this.sessionExpired = sessionExpired;
	}
	
	public RelativeLocation getMasterMousePosition() {
	    RelativeLocation _mousePosition = masterMousePosition;
	    return _mousePosition != null ? _mousePosition : RelativeLocation.NO_RELATIVE_LOCATION; //Never return null.
	}
	
	public void setMasterMousePosition(RelativeLocation mousePosition) {
	    this.masterMousePosition = mousePosition;
	}
	
	/**
	 * Puts the owner first, then orders by collaboration identifier in reverse, then by username
	 * in reverse; users (x, c1), (y, c2) and (z, c2), none of them the owner, sort as z, y, x.
	 */
	private Comparator<CollaborationUser> comparator = new Comparator<CollaborationUser>() {
        @Override
        public int compare(CollaborationUser one, CollaborationUser two) {
            // Equal users return 0 before the owner checks, so an owner compared with itself does
            // not yield -1.
            if (one.equals(two)) {
                return 0;
            }
            if (one.getUsername().equals(getOwnerUserName())) {
                return -1;
            }
            if (two.getUsername().equals(getOwnerUserName())) {
                return 1;
            }
            //Sort by collaboration, then user name
            String collaborationOne = one.getCollaborationIdentifier();
            String collaborationTwo = two.getCollaborationIdentifier();
            //Reverse order
            int collaborationNameComparison = ObjectUtil.compare(collaborationTwo,collaborationOne);
            if (collaborationNameComparison == 0) {
                return ObjectUtil.compare(two.getUsername(), one.getUsername());
            }
            return collaborationNameComparison;
        }
    };
}
