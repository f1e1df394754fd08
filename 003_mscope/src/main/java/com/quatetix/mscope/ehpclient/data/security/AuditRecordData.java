package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One audit record.
 */
public class AuditRecordData implements Data {
}
