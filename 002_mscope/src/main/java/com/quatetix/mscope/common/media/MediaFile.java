/*
 * Holds the data that describes one media file as a mutable bean: a reference, file details, ids,
 * two attribute lists, region and rotation values, a security token with its lifetime, and three
 * flags. Each field has a plain getter and setter pair with no checks or derived values, so any
 * code can fill an instance field by field. JSONUtil.parseObject, for one, can create it through
 * the no-argument constructor when a JSON object names this class, then copy matching keys in
 * through the setters. Two instances are equal only when they are the same object, since equals
 * and hashCode are not overridden.
 */
package com.quatetix.mscope.common.media;

import com.quatetix.mscope.common.util.NameValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaFile  {

    private String reference;
    private String filename;
    private long filesize;
    private String md5hash;
    private Date scanDate;
    private String format;
    private String manufacturer;
    /**
     * Both ids are Integer objects, so they stay null until set, while filesize and rotation start
     * at 0.
     */
    private Integer mediaId;
    private Integer mediaInfoId;
    /**
     * Both attribute lists start empty rather than null, so a new instance can be iterated or
     * added to at once. Only a setter call with null makes them null.
     */
    private List<NameValuePair> staticAttributes = new ArrayList<NameValuePair>();
    private List<NameValuePair> customAttributes = new ArrayList<NameValuePair>();
    private String clippingName;
    private ROIDto roi;
    private ROIDto bbRoi;
    private double rotation;
    private String securityToken;

    //Time in seconds that the securityToken will be valid for.
    private int securityTokenValidityInSeconds;
    
    private String description;

    private boolean imageExtractionEnabled;

    private boolean enableNativeExport;

    private boolean supportedByViewer;

    /**
     * Leaves every field at its Java default: null references, 0 for filesize, rotation and the
     * token lifetime, false for the three flags, and empty attribute lists.
     */
    public MediaFile(){

    }

    /**
     * Sets only the reference. All other fields keep the defaults of the no-argument constructor.
     */
    public MediaFile(String reference){
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getClippingName() {
        return clippingName;
    }

    public void setClippingName(String clippingName) {
        this.clippingName = clippingName;
    }

    public ROIDto getBbRoi() {
        return bbRoi;
    }

    public void setBbRoi(ROIDto bbRoi) {
        this.bbRoi = bbRoi;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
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

    public String getMd5hash() {
        return md5hash;
    }

    public void setMd5hash(String md5hash) {
        this.md5hash = md5hash;
    }

    public Date getScanDate() {
        return scanDate;
    }

    public void setScanDate(Date scanDate) {
        this.scanDate = scanDate;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getMediaInfoId() {
        return mediaInfoId;
    }

    public void setMediaInfoId(Integer mediaInfoId) {
        this.mediaInfoId = mediaInfoId;
    }

    /**
     * Returns the stored list itself, so a caller who adds to it changes this object.
     */
    public List<NameValuePair> getStaticAttributes() {
        return staticAttributes;
    }

    /**
     * Stores the given list reference in place of the current one without copying it, so later
     * changes the caller makes to that list show through here.
     */
    public void setStaticAttributes(List<NameValuePair> dynamicAttributes) {
        this.staticAttributes = dynamicAttributes;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    /**
     * Stays 0 until set, because nothing here derives it from the token.
     */
    public int getSecurityTokenValidityInSeconds() {
        return securityTokenValidityInSeconds;
    }

    public void setSecurityTokenValidityInSeconds(int securityTokenValidityInSeconds) {
        this.securityTokenValidityInSeconds = securityTokenValidityInSeconds;
    }

    public List<NameValuePair> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<NameValuePair> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public ROIDto getRoi() {
        return roi;
    }

    public void setRoi(ROIDto roi) {
        this.roi = roi;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isImageExtractionEnabled() {
        return imageExtractionEnabled;
    }

    public void setImageExtractionEnabled(boolean imageExtractionEnabled) {
        this.imageExtractionEnabled = imageExtractionEnabled;
    }

    public boolean isEnableNativeExport() {
        return enableNativeExport;
    }

    public void setEnableNativeExport(boolean enableNativeExport) {
        this.enableNativeExport = enableNativeExport;
    }

    public boolean isSupportedByViewer() {
        return supportedByViewer;
    }

    public void setSupportedByViewer(boolean supportedByViewer) {
        this.supportedByViewer = supportedByViewer;
    }
}
