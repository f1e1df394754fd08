/*
 * Supplies the base class with the standalone-viewer link prefix and a regex whose first group
 * captures the clientSessionId value, up to the next '&' or '='.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;

public class ViewerConfigUrlInfo extends AbstractConfigUrlInfo {
    private static final String MSV_VIEWER_URL = "msv://viewer/standalone?url=";
    private static final String MSV_SESSIONID_PATTERN = "clientSessionId=([^&=]+)";

    public ViewerConfigUrlInfo(String encodedUrl) {
        super(encodedUrl);
    }

    @Override
    protected String getUrlPattern() {
        return MSV_VIEWER_URL;
    }

    @Override
    protected String getSessionIdPattern() {
        return MSV_SESSIONID_PATTERN;
    }
}
