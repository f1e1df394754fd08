/*
 * Carries the settings a media viewer is opened with: which case, media, media info, media set and
 * document to show, the run-as reference, the media server name, addresses and token, and many
 * display and feature switches. It has no logic of its own. Each getter and setter reads or writes
 * exactly one field, so nothing here checks that the values fit together.
 */
package com.quatetix.mscope.ehpclient.data.viewer;

import com.quatetix.mscope.ehpclient.data.DataReference;

public class ViewerData {

    /**
     * Reference object, null until set; the class never fills it itself.
     */
    private DataReference runAs;

    /**
     * The four id fields are boxed Integers, so null can stand for not given, unlike the int
     * fields further down, which read 0 when unset.
     */
    private Integer caseId;

    private Integer mediaId;

    private Integer mediaInfoId;

    private Integer mediaSetId;

    /**
     * Document is held as a DataReference, like runAs, rather than as a bare id.
     */
    private DataReference documentRef;

    private String title;

    /**
     * Opaque string passed through as given; nothing here validates or derives it.
     */
    private String securityToken;

    /**
     * The media server is described by three separate strings: a name, a private network address
     * and a URL. None is derived from another.
     */
    private String mediaServerName;

    private String mediaServerPrivateNetworkAddress;

    private String mediaServerUrl;

    /**
     * Separate from mediaServerUrl and set on its own.
     */
    private String mediaCommApiUrl;

    /**
     * Every boolean flag in this class starts false except enableSavedViewerState, which starts
     * true; the flags without an initializer get false from Java's default.
     */
    private boolean video = false;

    private boolean enableFallback = false;

    private boolean enableCollaboration = false;

    private boolean enableAnnotations = false;

    private boolean enableExports = false;

    private boolean enableSubImages = false;

    private boolean enableMediaGeneration = false;

    private boolean enableMediaGallery = false;

    private boolean enableAnalysis = false;

    private boolean enableReportImages = false;

    private boolean showMediaFilename = false;

    private boolean showMediaMscopeAttributes = false;

    private boolean showMediaImageAttributes = false;

    private boolean showMediaInfo = false;

    private boolean indicateModifiedImage = false;

    private boolean showAnnotationMetaData = false;

    /**
     * Watermark pattern and institution are kept as two independent strings, both null until set.
     */
    private String watermarkPattern;

    private String watermarkInstitution;

    /**
     * Both this double and minimumOpticalZoom read 0.0 when not set, so a stored 0 cannot be told
     * apart from a missing value.
     */
    private double minimumTraceMagnification;

    /**
     * Stored as a float while the neighbouring magnification and zoom values are doubles, so it
     * carries only float precision.
     */
    private float thumbnailTraceAreaAlpha;

    private double minimumOpticalZoom;

    /**
     * Kept as a String identifier rather than a number.
     */
    private String subImageSizeIdentifier;

    /**
     * A single String; any parsing into separate attributes happens outside this class.
     */
    private String attributesToDisplay;

    /**
     * Has no initializer, so it is false by default like the flags above.
     */
    private boolean continuousZoomEnabled;

    private boolean leftSidebarVisible;

    private boolean manufacturerLogoInViewerVisible;

    private String initialSidebarSegment;

    /**
     * Held as one String; this class does not split it into ids.
     */
    private String annotationIdsCsv;

    /**
     * Plain int, so it reads 0 when unset.
     */
    private int reportImageSize;

    /**
     * The only flag that starts true; callers must clear it explicitly to turn it off.
     */
    private boolean enableSavedViewerState = true;

    /**
     * Primitive int, so it reads 0 when no state id was given and cannot be null, unlike the
     * Integer ids above.
     */
    private int loadViewerStateId;

    /**
     * The order is kept as one String; this class does not interpret it.
     */
    private String toolbarOrder;

    /**
     * Two separator strings, both null until set and kept independent of each other.
     */
    private String csvSeparator;

    private String csvListSeparator;

    public DataReference getRunAs() {
        return runAs;
    }

    /**
     * Stores the reference itself, so later changes made to that object show through.
     */
    public void setRunAs(DataReference runAs) {
        this.runAs = runAs;
    }

    public Integer getCaseId() {
        return caseId;
    }

    public void setCaseId(Integer caseId) {
        this.caseId = caseId;
    }

    public DataReference getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    /**
     * Accepts null, which clears the id.
     */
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
     * Null until set; the class builds no default title.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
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

    /**
     * Returned as stored; nothing here joins it with the server name or address.
     */
    public String getMediaServerUrl() {
        return mediaServerUrl;
    }

    public void setMediaServerUrl(String mediaServerUrl) {
        this.mediaServerUrl = mediaServerUrl;
    }

    public String getMediaCommApiUrl() {
        return mediaCommApiUrl;
    }

    public void setMediaCommApiUrl(String mediaCommApiUrl) {
        this.mediaCommApiUrl = mediaCommApiUrl;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Plain assignment; setting video does not change any other flag.
     */
    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isEnableCollaboration() {
        return enableCollaboration;
    }

    public void setEnableCollaboration(boolean enableCollaboration) {
        this.enableCollaboration = enableCollaboration;
    }

    public boolean isEnableAnnotations() {
        return enableAnnotations;
    }

    public void setEnableAnnotations(boolean enableAnnotations) {
        this.enableAnnotations = enableAnnotations;
    }

    public boolean isShowMediaMscopeAttributes() {
        return showMediaMscopeAttributes;
    }

    public void setShowMediaMscopeAttributes(boolean showMediaMscopeAttributes) {
        this.showMediaMscopeAttributes = showMediaMscopeAttributes;
    }

    public boolean isShowMediaImageAttributes() {
        return showMediaImageAttributes;
    }

    public void setShowMediaImageAttributes(boolean showMediaImageAttributes) {
        this.showMediaImageAttributes = showMediaImageAttributes;
    }

    public boolean isEnableReportImages() {
        return enableReportImages;
    }

    public void setEnableReportImages(boolean enableReportImages) {
        this.enableReportImages = enableReportImages;
    }

    public String getWatermarkPattern() {
        return watermarkPattern;
    }

    public void setWatermarkPattern(String watermarkPattern) {
        this.watermarkPattern = watermarkPattern;
    }

    public String getWatermarkInstitution() {
        return watermarkInstitution;
    }

    public void setWatermarkInstitution(String watermarkInstitution) {
        this.watermarkInstitution = watermarkInstitution;
    }

    public String getAttributesToDisplay() {
        return attributesToDisplay;
    }

    public void setAttributesToDisplay(String attributesToDisplay) {
        this.attributesToDisplay = attributesToDisplay;
    }

    public double getMinimumTraceMagnification() {
        return minimumTraceMagnification;
    }

    public void setMinimumTraceMagnification(double minimumTraceMagnification) {
        // Any double is stored, including negative values or NaN; no range is enforced.
        this.minimumTraceMagnification = minimumTraceMagnification;
    }

    public float getThumbnailTraceAreaAlpha() {
        return thumbnailTraceAreaAlpha;
    }

    public void setThumbnailTraceAreaAlpha(float thumbnailTraceAreaAlpha) {
        this.thumbnailTraceAreaAlpha = thumbnailTraceAreaAlpha;
    }

    public double getMinimumOpticalZoom() {
        return minimumOpticalZoom;
    }

    public void setMinimumOpticalZoom(double minimumOpticalZoom) {
        this.minimumOpticalZoom = minimumOpticalZoom;
    }

    public String getSubImageSizeIdentifier() {
        return subImageSizeIdentifier;
    }

    public void setSubImageSizeIdentifier(String subImageSizeIdentifier) {
        this.subImageSizeIdentifier = subImageSizeIdentifier;
    }

    public boolean isContinuousZoomEnabled() {
        return continuousZoomEnabled;
    }

    public void setContinuousZoomEnabled(boolean continuousZoomEnabled) {
        this.continuousZoomEnabled = continuousZoomEnabled;
    }

    public boolean isEnableExports() {
        return enableExports;
    }

    public void setEnableExports(boolean enableExports) {
        this.enableExports = enableExports;
    }

    public boolean isEnableSubImages() {
        return enableSubImages;
    }

    public void setEnableSubImages(boolean enableSubImages) {
        this.enableSubImages = enableSubImages;
    }

    public boolean isEnableMediaGeneration() {
        return enableMediaGeneration;
    }

    public void setEnableMediaGeneration(boolean enableMediaGeneration) {
        this.enableMediaGeneration = enableMediaGeneration;
    }

    public boolean isEnableMediaGallery() {
        return enableMediaGallery;
    }

    public void setEnableMediaGallery(boolean enableMediaGallery) {
        this.enableMediaGallery = enableMediaGallery;
    }

    public boolean isEnableFallback() {
        return enableFallback;
    }

    public void setEnableFallback(boolean enableFallback) {
        this.enableFallback = enableFallback;
    }

    /**
     * Returned exactly as set, unsplit.
     */
    public String getAnnotationIdsCsv() {
        return annotationIdsCsv;
    }

    public void setAnnotationIdsCsv(String annotationIdsCsv) {
        this.annotationIdsCsv = annotationIdsCsv;
    }

    public boolean isLeftSidebarVisible() {
        return leftSidebarVisible;
    }

    public void setLeftSidebarVisible(boolean leftSidebarVisible) {
        this.leftSidebarVisible = leftSidebarVisible;
    }

    /**
     * Null until set, so readers need their own fallback.
     */
    public String getInitialSidebarSegment() {
        return initialSidebarSegment;
    }

    public void setInitialSidebarSegment(String initialSidebarSegment) {
        this.initialSidebarSegment = initialSidebarSegment;
    }

    public boolean isShowMediaInfo() {
        return showMediaInfo;
    }

    public void setShowMediaInfo(boolean showMediaInfo) {
        this.showMediaInfo = showMediaInfo;
    }

    public boolean isIndicateModifiedImage() {
        return indicateModifiedImage;
    }

    public void setIndicateModifiedImage(boolean indicateModifiedImage) {
        this.indicateModifiedImage = indicateModifiedImage;
    }

    public boolean isManufacturerLogoInViewerVisible() {
        return manufacturerLogoInViewerVisible;
    }

    public void setManufacturerLogoInViewerVisible(boolean manufacturerLogoInViewerVisible) {
        this.manufacturerLogoInViewerVisible = manufacturerLogoInViewerVisible;
    }

    public boolean isEnableAnalysis() {
        return enableAnalysis;
    }

    public void setEnableAnalysis(boolean enableAnalysis) {
        this.enableAnalysis = enableAnalysis;
    }

    public int getReportImageSize() {
        return reportImageSize;
    }

    public void setReportImageSize(int reportImageSize) {
        // Stores any int, including 0 or negative values, without checks.
        this.reportImageSize = reportImageSize;
    }

    public Integer getMediaSetId() {
        return mediaSetId;
    }

    public void setMediaSetId(Integer mediaSetId) {
        this.mediaSetId = mediaSetId;
    }

    public boolean isShowAnnotationMetaData() {
        return showAnnotationMetaData;
    }

    public void setShowAnnotationMetaData(boolean showAnnotationMetaData) {
        this.showAnnotationMetaData = showAnnotationMetaData;
    }

    public boolean isEnableSavedViewerState() {
        return enableSavedViewerState;
    }

    /**
     * Needed to turn the flag off, since it starts true.
     */
    public void setEnableSavedViewerState(boolean enableSavedViewerState) {
        this.enableSavedViewerState = enableSavedViewerState;
    }

    public int getLoadViewerStateId() {
        return loadViewerStateId;
    }

    public void setLoadViewerStateId(int loadViewerStateId) {
        // Any int is accepted; 0 is also what an unset value reads as.
        this.loadViewerStateId = loadViewerStateId;
    }

    public String getToolbarOrder() {
        return toolbarOrder;
    }

    public void setToolbarOrder(String toolbarOrder) {
        this.toolbarOrder = toolbarOrder;
    }

    public String getCsvSeparator() {
        return csvSeparator;
    }

    public void setCsvSeparator(String csvSeparator) {
        this.csvSeparator = csvSeparator;
    }

    /**
     * Returned as stored, and null if never set.
     */
    public String getCsvListSeparator() {
        return csvListSeparator;
    }

    public void setCsvListSeparator(String csvListSeparator) {
        this.csvListSeparator = csvListSeparator;
    }

    public boolean isShowMediaFilename() {
        return showMediaFilename;
    }

    public void setShowMediaFilename(boolean showMediaFilename) {
        this.showMediaFilename = showMediaFilename;
    }
}
