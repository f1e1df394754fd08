/*
 * Holds one request's target address and view parameters. setURL splits a URL into protocol, host,
 * port, path and query and feeds the query into a parameter map. setViewport derives an image size
 * and pixel offset from a fractional region and a viewport, and getROI turns those back into a
 * region. getFollowupSet copies the target and view state into a new set whose request ID joins
 * the primary ID with a secondary one, and getOriginalUrl rebuilds an address from the stored
 * parts for the NetworkTarget contract.
 */
package com.quatetix.mscope.emapiclient;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.ROI;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RequestParameterSet implements NetworkTarget {

    private static final Logger LOGGER = Logger.getLogger(RequestParameterSet.class);

    public long lineID = 0;

    private String primaryRequestID;
    /**
     * This field holds the URL-encoded ID, whereas primaryRequestID keeps the raw ID that
     * follow-up sets are built from.
     */
    private String effectiveRequestID;
    private String targetIdent;
    private String originalReference;

    public boolean subrequest = false;

    public String server = null;
    public String protocol = null;
    public int port = 0;
    public String target = null;
    public String query = null;

    public int viewPortWidth = -1;
    public int viewPortHeight = -1;

    public int imageWidth = 0;
    public int imageHeight = 0;
    public int rounding = ROUND_UP;
    public int offsetX = 0;
    public int offsetY = 0;

    public int quality = -1;
    public int[] components = new int[0];

    public static final int ROUND_UNSPEC = 0;
    public static final int ROUND_UP = 1;
    public static final int ROUND_DOWN = 2;
    public static final int ROUND_CLOSEST = 3;

    public Map<String, String> queryParameters = new HashMap<String, String>();

    public RequestParameterSet(String requestId) {

        this.primaryRequestID = requestId;
        try {
            // The ID is URL-encoded so it can go into a URL, so "a b" becomes "a+b".
            this.effectiveRequestID = URLEncoder.encode(requestId, "UTF-8");
            this.originalReference = requestId;
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Couldn't encode request");
            this.effectiveRequestID = "";
        }

    }

    public RequestParameterSet(String requestId, String subRequest) {

        this.primaryRequestID = requestId;
        try {
            // The two IDs are joined with "---" before encoding, so "r1" and "s2" give "r1---s2".
            this.effectiveRequestID = URLEncoder.encode(requestId + "---" + subRequest, "UTF-8");
            this.originalReference = requestId;

        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Couldn't encode request");
            this.effectiveRequestID = "";
        }

    }

    public void setURL(URL url) {

        this.originalReference = url.toString();
        this.protocol = url.getProtocol();
        this.server = url.getHost();
        // URL.getPort returns -1 when the URL has no explicit port, so the scheme's default port
        // is used instead.
        this.port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        this.target = url.getPath();
        this.query = url.getQuery();
        if (this.query != null) {
            // Only a URL that has a query is tokenized, and the map passed in is this set's
            // queryParameters.
            URLUtil.tokenizeParameters(this.queryParameters, this.query);
        }
    }

    public void setViewport(ROI aROI, Dimension viewport) {

        // A viewport must have a positive size, but the assert only runs when assertions are
        // enabled.
        assert (viewport.width > 0 && viewport.height > 0);

        this.viewPortWidth = viewport.width;
        this.viewPortHeight = viewport.height;

        ROI clampedROI = aROI;
        // The region is a fraction of the image, so an 800-pixel viewport showing a width of 0.5
        // gives an image width of 800 / 0.5 = 1600.
        this.imageWidth = (int) Math.floor(this.viewPortWidth / clampedROI.getWidth());
        this.imageHeight = (int) Math.floor(this.viewPortHeight / clampedROI.getHeight());

        // Offsets are rounded up, while the sizes above are floored, so an x of 0.25 with the same
        // numbers gives ceil(0.25 * 800 / 0.5) = 400.
        this.offsetX = (int) (Math.ceil(clampedROI.getX() * this.viewPortWidth / clampedROI.getWidth()));
        this.offsetY = (int) (Math.ceil(clampedROI.getY() * this.viewPortHeight / clampedROI.getHeight()));
    }

    public RequestParameterSet getFollowupSet(String secondaryRequestID) {

        // The new ID is built from primaryRequestID and not from this set's effective ID, so
        // follow-ups of follow-ups do not chain their suffixes.
        RequestParameterSet rps = new RequestParameterSet(this.primaryRequestID, secondaryRequestID);

        rps.lineID = this.lineID;
        // Assigning the field directly bypasses the once-only check in setTargetIdent.
        rps.targetIdent = this.targetIdent;

        rps.server = this.server;
        rps.protocol = this.protocol;
        rps.port = this.port;
        // The raw query string is not copied, so the copy's getQuery returns null and its
        // getOriginalUrl omits the query, although queryParameters is copied below.
        rps.target = this.target;

        rps.imageWidth = this.imageWidth;
        rps.imageHeight = this.imageHeight;
        rps.rounding = this.rounding;
        rps.viewPortWidth = this.viewPortWidth;
        rps.viewPortHeight = this.viewPortHeight;
        rps.offsetX = this.offsetX;
        rps.offsetY = this.offsetY;

        // Fresh copies of the array and the map keep later changes on one set from showing up in
        // the other.
        rps.components = new int[this.components.length];
        System.arraycopy(this.components, 0, rps.components, 0, this.components.length);

        rps.quality = this.quality;
        rps.queryParameters = new HashMap<String, String>(this.queryParameters);

        return rps;
    }

    public String toString() {
        // The detailed form is used only when both server and target are set, and otherwise only
        // the lineID is printed.
        return (this.server != null && this.target != null) ? "Request #" + this.getRequestID() + " for " + this.target + " on @" + this.lineID : String.valueOf(this.lineID);
    }

    @Override
    public String getOriginalUrl() {

        StringBuilder originalUrl = new StringBuilder(protocol).append("://").append(server);
        // After setURL the port is either explicit or the scheme default, so an https URL without
        // a port is rebuilt with ":443".
        if (port > 0) {
            originalUrl.append(":").append(port);
        }
        originalUrl.append(target);
        // Queries that are null or blank are left off the rebuilt URL.
        if (this.query != null && !"".equals(query.trim())) {
            originalUrl.append("?").append(query);
        }
        return originalUrl.toString();
    }

    @Override
    public String getServer() {
        return this.server;
    }

    @Override
    public String getProtocol() {
        return this.protocol;
    }

    @Override
    public String getPath() {
        return this.target;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public String getQuery() {
        return this.query;
    }

    public void setTargetIdent(String aTargetIdent) {
        // The ident can be set only once, and any second call throws, even with the same value.
        if (null == this.targetIdent) {
            this.targetIdent = aTargetIdent;
        } else {
            throw new RuntimeException("Target ident has already been set");
        }
    }

    public ROI getROI() {

        // This reverses setViewport: with offsetX 400, imageWidth 1600 and viewport 800 it gives x
        // 0.25 and width 0.5, and because of the rounding there the result can differ slightly
        // from the region that was passed in. An imageWidth of 0 gives infinity or NaN rather than
        // an exception.
        return new ROI((double) this.offsetX / this.imageWidth, (double) this.offsetY / this.imageHeight, (double) this.viewPortWidth / this.imageWidth, (double) this.viewPortHeight / this.imageHeight);
    }

    public boolean isInvalid() {
        // A set counts as invalid until a host and a positive port exist, and port starts at 0.
        return this.server == null || this.port <= 0;
    }

    public String getPrimaryRequestID() {
        return primaryRequestID;
    }

    public String getRequestID() {
        return effectiveRequestID;
    }

    public String getOriginalReference() {
        return originalReference;
    }
}
