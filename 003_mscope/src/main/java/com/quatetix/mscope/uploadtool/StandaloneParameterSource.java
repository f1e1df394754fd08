package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.commonviewer.configuration.ParameterSource;

public interface StandaloneParameterSource extends ParameterSource {

	 /** Name for UpdateTokenUrl as a parameter. */
    public static final String PARAMETER_UPDATE_TOKEN_URL = "updateTokenUrl";
    /** Name for SessionId as a parameter. */
    public static final String PARAMETER_SESSION_ID = "sessionId";
}
