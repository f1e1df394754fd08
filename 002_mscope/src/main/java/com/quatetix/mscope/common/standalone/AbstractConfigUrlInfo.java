/*
 * Turns an encoded launch URL into a config URL by removing a subclass-supplied marker and
 * URL-decoding the remainder. It then pulls a session id out of the decoded URL with a
 * subclass-supplied regex. Once a ConfigParameters is attached, it records the decoded URL there
 * and reads the download URL from it.
 */
package com.quatetix.mscope.common.standalone;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class AbstractConfigUrlInfo {

    private static final String PROP_DOWNLOAD_URL = "downloadUrl";
    private static final Logger LOGGER = Logger.getLogger(AbstractConfigUrlInfo.class);
    private static final String ENC_CHARSET = "UTF-8";

    private String urlDecoded;
    private ConfigParameters configParameters;

    /**
     * Decoding runs in the constructor, so the subclass's getUrlPattern is called before subclass
     * fields are initialized and must not depend on them.
     */
    public AbstractConfigUrlInfo(String encodedUrl) {
        urlDecoded = decodeUrl(encodedUrl);
    }

    public void setConfigParameters(ConfigParameters configParameters) {
        this.configParameters = configParameters;
        configParameters.putParameter("Decoded_URL", getConfigUrl());
    }

    public String getConfigUrl() {
        return urlDecoded;
    }

    public String getClientSessionId() {
        // Group 1 of the subclass pattern must capture the id, and the first match wins. The
        // captured text is decoded a second time, so "abc%3D" becomes "abc=".
        Pattern pt = Pattern.compile(getSessionIdPattern());
        Matcher m = pt.matcher(urlDecoded);
        if (m.find()) {
            String sessionIdEncoded = m.group(1);
            try {
                return URLDecoder.decode(sessionIdEncoded, ENC_CHARSET);
            } catch (UnsupportedEncodingException e) {
                LOGGER.error(e);
                return null;
            }
        }
        return null;
    }

    public String getDownloadUrl() {
        // Before setConfigParameters is called this returns an empty string rather than null.
        if (configParameters == null) {
            return "";
        }
        return configParameters.getParameter(PROP_DOWNLOAD_URL);
    }

    private String decodeUrl(String encodedUrl) {

        //strip off url pattern 
        String encodedConfigUrl;
        try {
            encodedConfigUrl = encodedUrl.replace(getUrlPattern(), "");
            LOGGER.debug("Config Url encoded: " + encodedConfigUrl);
            String decodedUrl = URLDecoder.decode(encodedConfigUrl, ENC_CHARSET);
            LOGGER.debug("Config Url decoded: " + decodedUrl);

            return decodedUrl;
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Error while initializing application, unsupported encoding exception for the url: ", e);
            return null;
        }

    }

    protected abstract String getUrlPattern();

    protected abstract String getSessionIdPattern();

}
