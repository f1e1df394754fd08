package com.quatetix.mscope.media.comm.client.service.attributes;

/**
 * What the attributes service lets the current user do with the attributes of a media.
 */
public interface AttributesConstants {

    enum Permission {
        READ,
        UPDATE
    }
}
