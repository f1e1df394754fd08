package com.quatetix.mscope.media.comm.client.service.report;

/**
 * Constants for report services
 * 
 * 
 */
public interface ReportConstants {
    /**Report Api Name */
    String REPORT_API_NAME = "report";
    /**List report name*/
    String OPERATION_LIST = "list";
    /**New report name*/
    String OPERATION_NEW = "new";
    /**List thumbnails name*/
    String OPERATION_LIST_THUMBNAILS = "listThumbnails";
    /**Get report name*/
    String OPERATION_GET_IMAGE = "getReportImage";
    /**Delete report*/
    String OPERATION_DELETE_IMAGE = "delete";
    /**Report image id **/
    String REPORT_IMAGE_ID_PARAMETER = "reportImageId"; 
}
