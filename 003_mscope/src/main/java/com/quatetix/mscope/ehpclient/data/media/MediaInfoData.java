/*
 * Holds the descriptive data for one media item: its id and name, the media server it sits on,
 * file name, size and dates, a security token, four thumbnail URLs and a viewer-support flag. It
 * is a plain bean in which every getter returns its field unchanged and every setter stores its
 * argument as given, with no checks or derived values.
 */
package com.quatetix.mscope.ehpclient.data.media;

import java.util.Date;

public class MediaInfoData {

    /**
     * Integer rather than int, so the id is null until set, whereas filesize defaults to 0.
     */
    private Integer id;
    private String name;
    private String mediaServerName;
    private String mediaServerPrivateNetworkAddress;
    private String filename;
    /**
     * Defaults to 0 when unset; the class fixes no unit and does no range checking.
     */
    private long filesize;
    /**
     * Both dates are stored and returned by reference, so a Date changed after it was set changes
     * what this object reports.
     */
    private Date ingestDate;
    private Date scanDate;
    private String securityToken;
    /**
     * Each of the four thumbnail URLs is set independently; none is derived from another, and any
     * of them may be null.
     */
    private String mediaSmallThumbnailUrl;
    private String mediaMediumThumbnailUrl;
    private String mediaBigThumbnailUrl;
    private String mediaHugeThumbnailUrl;
    /**
     * Defaults to false until set.
     */
    private boolean supportedByViewer;
    /**
     * Stored and returned exactly as given; this class neither parses nor checks the string.
     */
    private String jsonReferencePatternValid;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMediaServerName() {
        return mediaServerName;
    }

    public void setMediaServerName(String mediaServerName) {
        this.mediaServerName = mediaServerName;
    }

    public String getMediaServerPrivateNetworkAddress() {
        return mediaServerPrivateNetworkAddress;
    }

    public void setMediaServerPrivateNetworkAddress(String mediaServerPrivateNetworkAddress) {
        this.mediaServerPrivateNetworkAddress = mediaServerPrivateNetworkAddress;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public Date getIngestDate() {
        return ingestDate;
    }

    public void setIngestDate(Date ingestDate) {
        this.ingestDate = ingestDate;
    }

    public Date getScanDate() {
        return scanDate;
    }

    public void setScanDate(Date scanDate) {
        this.scanDate = scanDate;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getMediaSmallThumbnailUrl() {
        return mediaSmallThumbnailUrl;
    }

    public void setMediaSmallThumbnailUrl(String mediaSmallThumbnailUrl) {
        this.mediaSmallThumbnailUrl = mediaSmallThumbnailUrl;
    }

    public String getMediaMediumThumbnailUrl() {
        return mediaMediumThumbnailUrl;
    }

    public void setMediaMediumThumbnailUrl(String mediaMediumThumbnailUrl) {
        this.mediaMediumThumbnailUrl = mediaMediumThumbnailUrl;
    }

    public String getMediaBigThumbnailUrl() {
        return mediaBigThumbnailUrl;
    }

    public void setMediaBigThumbnailUrl(String mediaBigThumbnailUrl) {
        this.mediaBigThumbnailUrl = mediaBigThumbnailUrl;
    }

    public String getMediaHugeThumbnailUrl() {
        return mediaHugeThumbnailUrl;
    }

    public void setMediaHugeThumbnailUrl(String mediaHugeThumbnailUrl) {
        this.mediaHugeThumbnailUrl = mediaHugeThumbnailUrl;
    }

    public boolean isSupportedByViewer() {
        return supportedByViewer;
    }

    public void setSupportedByViewer(boolean supportedByViewer) {
        this.supportedByViewer = supportedByViewer;
    }

    public String getJsonReferencePatternValid() {
        return jsonReferencePatternValid;
    }

    public void setJsonReferencePatternValid(String jsonReferencePatternValid) {
        this.jsonReferencePatternValid = jsonReferencePatternValid;
    }
    
}
