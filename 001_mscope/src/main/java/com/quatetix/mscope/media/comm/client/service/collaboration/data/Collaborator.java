/*
 * Serializable participant whose identity is its username alone: equal usernames, including two
 * nulls, make equal collaborators, and the hash follows the same rule.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.data;

import java.io.Serializable;

/**
 * A participant of a Collaboration, identified by its username.
 */
public class Collaborator implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String username;

    public Collaborator(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test lets a subclass compare equal, and a null argument yields false.
        return o instanceof Collaborator && (username == null ? ((Collaborator) o).username == null
                : username.equals(((Collaborator) o).username));
    }

    @Override
    public int hashCode() {
        return username != null ? username.hashCode() : 0;
    }
}
