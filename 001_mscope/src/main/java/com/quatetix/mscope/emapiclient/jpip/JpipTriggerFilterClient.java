/*
 * Receives a triggered JPIP request together with a boolean last flag.
 */
package com.quatetix.mscope.emapiclient.jpip;

public interface JpipTriggerFilterClient {

    void triggered(JpipRequestedImagePosition request, boolean last);
}
