package com.quatetix.mscope.common.media.identifier;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.mediaset.AbstractMediaReference;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of <code>MediaReference</code> built from a URL or a file.
 */
public class MediaReferenceImpl extends AbstractMediaReference {

    private final URL mediaUrl;
    private final Map<String, String> parameters;
    private final GlobalMediaIdentifier globalMediaIdentifier;

    /**
     * Create the reference object.
     * @param file a non-null file.
     */
    public MediaReferenceImpl(File file) {
        // If the file cannot be turned into a URL, getFileUrl returns null and the three-argument
        // constructor throws IllegalArgumentException. The identifier is the plain path, and a
        // file URL has no query, so the parameter map is empty.
        this(getFileUrl(file),  GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForFile(file.getPath()));
    }

    /**
     * Create the reference object. The URL must be absolute and contain an encoded parameter string.
     * @param mediaUrl a non-null, absolute slide/case URL.
     */
    public MediaReferenceImpl(URL mediaUrl) {
        // getQuery() is null for a URL without a query, and getGlobalMediaIdentifier rejects that
        // with IllegalArgumentException.
        this(mediaUrl, GlobalMediaIdentifierFactory.getGlobalMediaIdentifier(mediaUrl.getQuery()));
    }

    /**
     * Create the reference object.
     * @param mediaUrl a non-null, absolute slide/case URL.
     * @param gmid a non-null global media identifier.
     */
    public MediaReferenceImpl(URL mediaUrl, GlobalMediaIdentifier gmid) {
        if (mediaUrl == null) {
            throw new IllegalArgumentException("Media URL cannot be null");
        }
        // The shared no-identifier sentinel is rejected in the same way as null.
        if (gmid == null || gmid == GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {
            throw new IllegalArgumentException("Global media identifier cannot be null");
        }
        this.globalMediaIdentifier = gmid;
        // Parameters are parsed (and decoded) from the URL as given, before it is rebuilt, and are
        // exposed read-only.
        this.parameters = Collections.unmodifiableMap(getParameters(mediaUrl));
        try {
            this.mediaUrl = getSafeUrl(mediaUrl, this.parameters);
        }
        catch (Exception e) {
            // Encoding and URL-building failures are rethrown, so the constructor fails only with
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /** {@inheritDoc} */
    public GlobalMediaIdentifier getGlobalMediaIdentifier() {
        return globalMediaIdentifier;
    }

    /** {@inheritDoc} */
    public URL getMediaURL() {
        return mediaUrl;
    }

    /** {@inheritDoc} */
    public Map<String, String> getMediaParameters() {
        return parameters;
    }

    private static Map<String, String> getParameters(URL input) {
        Map<String, String> _parameters = new HashMap<String, String>();
        String query = input.getQuery();
        if (!StringUtils.isEmpty(query)) {
            MediaIdentifierUtil.tokenizeQueryStringIntoMap(_parameters, input.getQuery());
        }
        // The query holds encoded values; they are kept decoded, as the rebuilt URL and the
        // requests that send them encode them again.
        _parameters.replaceAll((name, value) -> URLDecoder.decode(value, StandardCharsets.UTF_8));
        return _parameters;
    }

    private static URL getSafeUrl(URL baseUrl, Map<String, String> parameters)
            throws UnsupportedEncodingException, MalformedURLException {
        String protocol = baseUrl.getProtocol();
        // File URLs are kept unchanged.
        if ("file".equalsIgnoreCase(protocol)) {
            return baseUrl;
        }
        // Ignore default/invalid port (-1)
        int port = baseUrl.getPort();
        // getPort() is -1 when the URL names no port. The rebuilt URL keeps only the protocol,
        // host, optional port and path. User info and fragment are dropped, and the query is
        // regenerated from the parsed parameters by URLUtil.encodeURL.
        if (port >= 0) {
            return new URL(URLUtil.encodeURL(baseUrl.getProtocol() + "://" + baseUrl.getHost()  + ":" + baseUrl.getPort() +
                    baseUrl.getPath(), parameters));
        } else {
            return new URL(URLUtil.encodeURL(baseUrl.getProtocol() + "://" + baseUrl.getHost() +
                    baseUrl.getPath(), parameters));
        }
    }

    private static URL getFileUrl (File file) {
        URL fileURL = null;
        try {
            fileURL = file.toURI().toURL();
        }
        catch (MalformedURLException e) {
            fileURL = null;
        }

        return fileURL;
    }

}
