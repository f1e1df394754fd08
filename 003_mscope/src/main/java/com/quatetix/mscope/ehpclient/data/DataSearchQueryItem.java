package com.quatetix.mscope.ehpclient.data;

/**
 * One criterion of a DataSearchQuery.
 */
public class DataSearchQueryItem {
}
