package com.quatetix.mscope.ehpclient.data;

/**
 * Underlying interface for data transfer objects
 */
public interface Data {
}
