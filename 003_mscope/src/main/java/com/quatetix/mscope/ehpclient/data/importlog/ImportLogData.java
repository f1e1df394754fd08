package com.quatetix.mscope.ehpclient.data.importlog;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One entry of a media import log.
 */
public class ImportLogData implements Data {
}
