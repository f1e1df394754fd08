/*
 * Turns a CollaborationModel into the label, description and attention flags of a sidebar section.
 * It observes the model and re-notifies its own observers only for session, invitation, user-list
 * and chat-message events. On each getter call, the text is rebuilt from the model's current
 * counts around a title translated once at construction. destroy detaches it from the model.
 */
package com.quatetix.mscope.viewer.component.collaboration.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangedEvent;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;

import java.util.Observable;
import java.util.Observer;

/**
 * Sidebar section model based on a collaboration model. Will display the amount of users,
 * as well as the collaboration title, and the description.
 */
public class CollaborationSidebarSectionModel 
extends AbstractNoParameterObservable<SidebarSectionModel> 
implements SidebarSectionModel, Observer, Destroyable {
    public static final String TITLE_RESOURCE_KEY = "collaboration.label.name.title";
    
    private static final String USERS_STRING_RESOURCE_KEY = "collaboration.label.users.count";
    private static final String COLLABORATORS_STRING_RESOURCE_KEY = "collaboration.label.collaborators.count";
    private static final String INVITATIONS_STRING_RESOURCE_KEY = "collaboration.label.invitations.count";
    
    private final String id;
    private final CollaborationModel collaborationModel;
    private final String baseTitle;
    
    /**
     * Creates a new {@link CollaborationSidebarSectionModel}, bound to a
     * {@link CollaborationModel}, which will generate the content for this
     * sidebar section.
     */
    public CollaborationSidebarSectionModel(String id,
                                            CollaborationModel collaborationModel) {
        this.id = id;
        this.collaborationModel = collaborationModel;
        // Looked up once, so later getters reuse this text instead of translating again.
        baseTitle = TranslationUtil.getMessage(TITLE_RESOURCE_KEY);
        collaborationModel.addObserver(this);
    }
    
    @Override
    public void update(Observable o, Object arg) {
        // STATE, MASTER_SET and username events are ignored; what this section shows depends only
        // on the four event types checked below.
        if (arg instanceof ModelChangedEvent && isEventOfInterest((ModelChangedEvent)arg)) {
            notifyObservers(this);
        } else {
            return; //no need to re-notify.
        }
    }
    
    private boolean isEventOfInterest(ModelChangedEvent e) {
        String type = e.getEventType();
        return CollaborationModel.EVENT_COLLABORATION_CHANGED.equals(type) 
               || CollaborationModel.EVENT_INVITATIONS.equals(type) 
               || CollaborationModel.EVENT_USER_LIST.equals(type)
               || CollaborationModel.EVENT_CHAT_MESSAGES.equals(type);
    }
    
    private int getNumberOfUsers() {
        //We don't count ourselves
        return Math.max(collaborationModel.getUserCount()-1, 0);
    }
    
    private int getNumberOfCollaborators() {
        return collaborationModel.getCollaboratorCount();
    }
    
    private int getNumberOfInvitations() {
        return collaborationModel.getInvitations() != null ? collaborationModel.getInvitations().size() : 0;
    }
    
    private int getNumberOfChatMessages() {
        return collaborationModel.getChatMessages() != null ? collaborationModel.getChatMessages().size() : 0;
    }

    @Override
    public void destroy() {
        collaborationModel.deleteObserver(this);
    }

    @Override
    public boolean isRequiringAttention() {
        // Any pending invitation or any chat message, public or private, marks the section.
        return getNumberOfInvitations() > 0
               || getNumberOfChatMessages() > 0;
    }

    @Override
    public boolean isOngoingProcess() {
        return collaborationModel.isCollaborating();
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getLabel() {
        StringBuilder newLabel = new StringBuilder();
        newLabel.append(baseTitle);
        //Add user count
        int userCnt = getNumberOfUsers();
        // A count of 0 adds nothing; with 2 other users the label is the title followed by " (2)".
        if (userCnt > 0) {
            newLabel.append(" (").append(userCnt).append(")");
        }
        
        return newLabel.toString();
    }

    @Override
    public String getTitle() {
        return baseTitle;
    }

    @Override
    public String getDescription() {
        StringBuilder newDescription = new StringBuilder();
        newDescription.append(baseTitle);
        //Add user count
        int userCnt = getNumberOfUsers();
        if (userCnt > 0) {
            // Parts are joined with ", ". With 2 other users, an active session of 4 collaborators
            // and 1 invitation, the result is the title, then 2, 4 and 1, each followed by the
            // word from its resource key.
            newDescription.append(", ").append(userCnt).append(" ").append(TranslationUtil.getMessage(USERS_STRING_RESOURCE_KEY));
        }
        //Add collaborator count
        if (collaborationModel.isCollaborating()) {
            // Shown whenever a session is active, even when the collaborator count is 0.
            newDescription.append(", ").append(getNumberOfCollaborators());
            newDescription.append(" ").append(TranslationUtil.getMessage(COLLABORATORS_STRING_RESOURCE_KEY));
        }
        //Add invitations count
        int inviteCnt = getNumberOfInvitations();
        if (inviteCnt > 0) {
            newDescription.append(", ").append(inviteCnt).append(" ").append(TranslationUtil.getMessage(INVITATIONS_STRING_RESOURCE_KEY));
        }
        
        return newDescription.toString();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
