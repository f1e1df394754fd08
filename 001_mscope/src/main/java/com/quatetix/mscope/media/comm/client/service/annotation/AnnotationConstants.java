package com.quatetix.mscope.media.comm.client.service.annotation;

/**
 * What the annotation service lets the current user do with the annotations of a media.
 */
public interface AnnotationConstants {

    enum AllowedAction {
        READ_ALLOWED,
        CREATE_UPDATE_DELETE_ALLOWED,
        REORDER_ALLOWED
    }
}
