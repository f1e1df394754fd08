/*
 * Lets a producer hand a filter its current JPIP request, and release it.
 */
package com.quatetix.mscope.emapiclient.jpip;

interface JpipTriggerFilter {

    void setFilterRequest(JpipRequestedImagePosition request);

    void destroy();
}
