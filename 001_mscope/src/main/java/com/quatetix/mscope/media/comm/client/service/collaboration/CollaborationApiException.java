/*
 * Wraps the failures of the collaboration calls in one checked exception and sorts them into a
 * Type, so callers can branch on getType instead of inspecting the cause. Only the
 * RequestException constructor derives a specific type from an HTTP status; every other
 * constructor yields OTHER_ERROR.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration;

import com.quatetix.mscope.media.comm.client.exception.NetworkException;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.HttpClientCollaboratorRequest;

public class CollaborationApiException extends Exception {
    private final Type type;

    public enum Type {
        COLLABORATION_NOT_FOUND,
        COLLABORATION_SERVER_UNAVAILABLE,
        OTHER_ERROR
    }

    public CollaborationApiException(NetworkException e) {
        super(e);
        this.type = Type.OTHER_ERROR;
    }

    public CollaborationApiException(Exception e) {
        super(e);
        this.type = Type.OTHER_ERROR;
    }

    public CollaborationApiException(HttpClientCollaboratorRequest.RequestException e) {
        super(e);
        // -1 is RequestException.NO_STATUS_CODE, which that class sets when it wraps an
        // IOException, so a transport failure reads as server unavailable, just like a 500. For
        // example, 404 gives COLLABORATION_NOT_FOUND and 403 falls through to OTHER_ERROR.
        switch (e.getStatusCode()) {
            case -1:
            case 500:
                this.type = Type.COLLABORATION_SERVER_UNAVAILABLE;
                break;
            case 404:
                this.type = Type.COLLABORATION_NOT_FOUND;
                break;
            default:
                this.type = Type.OTHER_ERROR;
        }
    }

    public CollaborationApiException(String message) {
        super(message);
        this.type = Type.OTHER_ERROR;
    }

    public Type getType() {
        return type;
    }
}
