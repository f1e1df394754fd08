/*
 * Declares a shared constant that holds the parameter name mediaId.
 */
package com.quatetix.mscope.common.framework;

public interface ParametersFactory {
    String MEDIA_ID = "mediaId";
}
