package com.quatetix.mscope.ehpclient.data.search;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * The result of purging one search index.
 */
public class PurgeIndexData implements Data {
}
