/*
 * Builds a collaborator list model on a collaboration model whose users are already set and checks
 * that the owner, alice, is left out from the start, leaving bob and carol.
 */
package com.quatetix.mscope.viewer.component.collaboration.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractCollaboratorListModelTest {

    /** A list built while users are known leaves the owner out from the start. */
    @Test
    public void aListBuiltOnAModelWithUsersLeavesTheOwnerOut() {
        final CollaborationModel model = new CollaborationModel();
        model.setOwnerUserName("alice");
        model.setUsers(new ArrayList<CollaborationUser>(Arrays.asList(new CollaborationUser("bob", "c", false, false),
                new CollaborationUser("alice", "c", false, false), new CollaborationUser("carol", "c", false, false))));

        // The subclass returns the model's full user list, owner included, so the owner must be
        // dropped by AbstractCollaboratorListModel itself.
        AbstractCollaboratorListModel list = new AbstractCollaboratorListModel(model) {
            @Override
            protected List<CollaborationUser> getCollaborators() {
                return model.getUsers();
            }
        };

        // Three users minus the owner gives 2; the loop then checks that no remaining element is
        // alice.
        assertEquals(2, list.getSize());
        for (int i = 0; i < list.getSize(); i++) {
            assertNotEquals("alice", ((CollaborationUser) list.getElementAt(i)).getUsername());
        }
    }
}
