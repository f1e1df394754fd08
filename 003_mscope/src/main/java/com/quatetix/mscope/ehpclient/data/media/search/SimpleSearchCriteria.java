package com.quatetix.mscope.ehpclient.data.media.search;

/**
 * Search criteria given as a plain search value.
 */
public class SimpleSearchCriteria extends SearchCriteria {
}
