package com.quatetix.mscope.ehpclient.data.configuration;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One translated text.
 */
public class I8nData implements Data {
}
