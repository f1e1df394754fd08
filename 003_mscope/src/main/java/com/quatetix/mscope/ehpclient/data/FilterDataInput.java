package com.quatetix.mscope.ehpclient.data;

/**
 * This is the interface that marks the input criteria for filtering data
 *
 */
public interface FilterDataInput {

}
