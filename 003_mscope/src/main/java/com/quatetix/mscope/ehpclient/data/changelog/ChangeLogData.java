package com.quatetix.mscope.ehpclient.data.changelog;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One entry of the change log of an item.
 */
public class ChangeLogData implements Data {
}
