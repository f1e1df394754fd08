package com.quatetix.mscope.media.comm.client.service.analysis.data;

/**
 * What happened to the pushed data on the server.
 */
public enum AsynchCRUDAction {
    CREATE,
    UPDATE,
    DELETE
}
