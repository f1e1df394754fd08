/*
 * Exposes a CollaborationModel's collaborators as a list model that hides the entry for the
 * session owner. Subclasses supply the list. The owner's position is found by username and then
 * skipped by shifting indices. Each model notification recomputes that position before firing a
 * contents-changed event.
 */
package com.quatetix.mscope.viewer.component.collaboration.model;

import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;

import java.util.List;
import java.util.Observable;

public abstract class AbstractCollaboratorListModel extends AbstractGenericCollaborationListModel {

    /** The owner index. */
    private int ownerIndex = -1;
    
    /** Creates a new {@link AbstractCollaboratorListModel} for the specified {@link CollaborationModel} */
    public AbstractCollaboratorListModel(CollaborationModel collaborationModel) {
        super();
        setModel(collaborationModel);
    }
    
    /**
     * Returns the collaborators that must be rendered in this list model.
     * @return The collaborators that must be rendered in this list model.
     */
    protected abstract List<CollaborationUser> getCollaborators();
    
    @Override
    public void setModel(CollaborationModel model) {
        super.setModel(model);
        if (this.model != null) {
            calculateOwnerIndex();
        } else {
            ownerIndex = -1;
        }
    }
    
    @Override
    public int getSize() {
        if (model == null || getCollaborators() == null) {
            return 0;
        }
        int size = getCollaborators().size();
        if (ownerIndex >= 0) {
            // One slot fewer while the owner is hidden; max keeps the size from going negative.
            return Math.max(size - 1,0);
        } else {
            return size;
        }        
    }

    @Override
    public Object getElementAt(int i) {
        int index;
        // Indices at or past the owner move up by one: with [ann, owner, cy] and ownerIndex 1,
        // getSize is 2, i=0 gives ann and i=1 gives cy.
        if (ownerIndex >= 0 && i >= ownerIndex) {  
            index = i+1;
        } else {
            index = i;
        }
        return getCollaborators().get(index);
    }
    
    /**
     * Calculates the index of the collaboration owner
     */
    private void calculateOwnerIndex() {
        if (getCollaborators() != null) {
            int count = 0;
            for (CollaborationUser o : getCollaborators()) {
                // The first matching username wins, so only that one entry is hidden.
                if (o.getUsername().equals(model.getOwnerUserName())) {
                    ownerIndex = count;
                    return;
                } else {
                    count++;
                }
            }
        }
        ownerIndex = -1;
    }

    @Override
    public void update(Observable observable, Object o) {
        // When the model has no users, the previous ownerIndex is kept.
        if (model.hasUsers()) {
            calculateOwnerIndex();
        }
        fireContentsChanged(this,0,getSize());
    }
}
