package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A user or group that access can be given to.
 */
public class SecurityEntityData implements Data {
}
