package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;

/**
 * Provides url info for a provided uploadTool URL when load the viewer/uploadtool standalone
 * with the URL style: msu://uploadTool/standalone?url=&lt;config URL of webService&gt;&jsessionid=&lt;UUID&gt;
 *
 */
public class UploadToolConfigUrlInfo extends AbstractConfigUrlInfo {
	private static final String MSU_VIEWER_URL = "msu://uploadTool/standalone?url=";
	private static final String MSU_SESSIONID_PATTERN = "jsessionid=([^&=\\?]+)";

	UploadToolConfigUrlInfo(String encodedUrl) {
		super(encodedUrl);
	}
	
	@Override
	protected String getUrlPattern() {
		return MSU_VIEWER_URL;
	}
	
	@Override
	protected String getSessionIdPattern() {
		return MSU_SESSIONID_PATTERN;
	}
}
