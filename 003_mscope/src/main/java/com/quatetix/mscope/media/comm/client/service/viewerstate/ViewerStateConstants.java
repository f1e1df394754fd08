package com.quatetix.mscope.media.comm.client.service.viewerstate;

/**
 * Constants used in the viewer state service
 * 
 *
 */
public interface ViewerStateConstants {
    /** Api name */
    String VIEWER_STATE_API_NAME = "viewerstate";

    /** Create operation */
    String OPERATION_CREATE = "create";

    /** Read operation */
    String OPERATION_READ = "read";

    /** Update operation */
    String OPERATION_UPDATE = "update";

    /** Delete operation */
    String OPERATION_DELETE = "delete";

    /** Name for viewer state id parameter */
    String VIEWER_STATE_ID_PARAMETER = "viewerStateId";


}
