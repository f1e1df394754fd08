/*
 * Holds one media item as delivered to the client: identifiers, folder, stack and project
 * references, media server and thumbnail URLs, audit users and dates, archive dates, permission
 * flags, display switches and attribute values. Most members are plain accessors over fields with
 * fixed defaults. Attribute values are kept in several parallel structures (flat lists,
 * per-section maps, and empty or non-empty splits), and the caller sets each one separately. Two
 * name lookups, getAttributeValue and getAttributeValueList, build transient maps on first use,
 * and their list setters discard those maps. A set of hidden UI element names decides
 * isShowUIElement, and revokeAllPermissions clears most allowed flags at once.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.annotation.AnnotationData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeSectionData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataContainer;
import com.quatetix.mscope.ehpclient.data.attribute.MultiAttributeValueData;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateDataReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Template for media.
 * 
 */
public class MediaData extends MediaDataInput implements Data, AttributeValueDataContainer {

    /**
     * Boxed so it can stay null until an id is assigned.
     */
    private Integer id;

    /**
     * Primitive, so it reads 0 until setInfoId is called.
     */
    private int infoId;

    private DataReference folderRef;

    /**
     * Defaults to false and changes only through setFolderOwner.
     */
    private boolean folderOwner = false;

    private AttributeTemplateDataReference attributeTemplateRef;

    /**
     * The stack fields are set independently; nothing here checks that stackMediaCount or
     * stackType agree with the stack flag.
     */
    private boolean stack = false;
    private int stackType;
    private int stackMediaCount = 0;
    /**
     * Kept as an already formatted string; no size is computed here.
     */
    private String readableFilesize;

    private DataReference mediaStackRef;
    private DataReference projectRef;

    private boolean owner;
    /**
     * Starts true and is never recomputed from a description, so the caller must set it to match.
     */
    private boolean descriptionEmpty = true;

    private String ownerUserName;
    private String mediaServerName;
    private String mediaServerPrivateNetworkAddress;
    /**
     * Stored and returned as given, with no check or encoding.
     */
    private String securityToken;
    private String mediaDownloadUrl;
    private String mediaSmallThumbnailUrl;
    private String mediaMediumThumbnailUrl;
    private String mediaBigThumbnailUrl;
    private String mediaHugeThumbnailUrl;

    private String status;

    /**
     * Stored as a number; getAclPermissionsVerbose maps it to a label, and the default 0 gives
     * privateAccess.
     */
    private int aclPermissions = 0;
    private Integer documentId;
    private String documentName;
    private String application;
    private String applicationKey;
    private Integer applicationId;
    private String workflowState;
    private String workflowStateKey;
    private String creationUser;
    private Date creationDate;
    private String modificationUser;
    private Date modificationDate;
    private int orderIndex;
    private boolean keyMedia;
    private double rotation;
    private Date requestArchiveDate;
    private Date archiveDate;

    /**
     * Source of the name lookup in getAttributeValue; replace it through setAttributeValues so the
     * cached map is dropped.
     */
    private List<AttributeValueData> attributeValues = new ArrayList<AttributeValueData>();
    /**
     * Keyed by section id and read by the int overload of getMultiAttributeValuesBySectionId,
     * which falls back to an empty list for unknown ids.
     */
    private Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId = new HashMap<Integer, AttributeSectionData>();
    /**
     * Filled separately from the map above; no code here filters it out of
     * multiAttributeValuesBySectionId.
     */
    private Map<Integer, AttributeSectionData> nonEmptyMultiAttributeValuesBySectionId = new HashMap<Integer, AttributeSectionData>();

    /**
     * The non-empty and empty lists are filled only through their setters; nothing here derives
     * them from attributeValues or multiAttributeValues.
     */
    private List<MultiAttributeValueData> nonEmptyMultiAttributeValues = new ArrayList<MultiAttributeValueData>();
    /**
     * Source of the name lookup in getAttributeValueList; setMultiAttributeValues also drops that
     * lookup.
     */
    private List<MultiAttributeValueData> multiAttributeValues = new ArrayList<MultiAttributeValueData>();
    private List<AttributeValueData> nonEmptyAttributeValues = new ArrayList<AttributeValueData>();
    private List<AttributeValueData> emptyAttributeValues = new ArrayList<AttributeValueData>();
    private String attributesToDisplay;
    private List<AnnotationData> annotations = new ArrayList<AnnotationData>();

    /**
     * Boxed Integer constants with distinct values from 0 to 7.
     */
    public static final Integer ACTION_ID_DELETE_MEDIA = 0;
    public static final Integer ACTION_ID_LIGHT_VERSION_MEDIA = 1;
    public static final Integer ACTION_ID_GENERATE_THUMBNAIL_MEDIA = 2;
    public static final Integer ACTION_ID_DOWNLOAD_MEDIA = 3;
    public static final Integer ACTION_ID_LAUNCH_TOOLS_MEDIA = 4;
    public static final Integer ACTION_ID_LAUNCH_VIEWER_MEDIA = 5;
    public static final Integer ACTION_ID_DOWNLOAD_CSV_MEDIA = 6;
    public static final Integer ACTION_ID_DOWNLOAD_CSV_ANNOTATION = 7;

    /**
     * Only download starts allowed; every other share, delete, update and copy flag starts false
     * until its setter grants it.
     */
    private boolean allowedToDownloadMedia = true;
    private boolean allowedToShareMedia = false;
    private boolean allowedToDeleteMedia = false;
    private boolean allowedToUpdateMedia = false;
    private boolean allowedToCopyToReport = false;
    private boolean allowedToUpdateMediaAnnotations = false;
    private boolean allowedToUpdateMediaAttributes = false;
    private boolean allowedToUpdateMediaAttributeTemplate = false;
    private boolean allowedToUpdateMediaOwnership = false;
    /**
     * Mobile support starts off and viewer support starts on; only their setters change them.
     */
    private boolean supportMobileVersion = false;
    private boolean supportedByViewer = true;

    /**
     * All three display switches start true, so attributes and filename show unless turned off.
     */
    private boolean showMediaMscopeAttributes = true;
    private boolean showMediaImageAttributes = true;
    private boolean showMediaFilename = true;
    
    
    /**
     * Hide ui items from the display.
     */
    private Set<String> hideUIElements = new HashSet<String>();
    
    /**
     * Returns the live set, so changes made through it directly affect isShowUIElement.
     */
    public Set<String> getHideUIElements() {
        return hideUIElements;
    }
    
    /**
     * Adds each given name; a name hidden twice is stored once because the target is a set, and a
     * null array makes Arrays.asList throw.
     */
    public void hideUIElements(String... uiElementNames) {
        hideUIElements.addAll(Arrays.asList(uiElementNames));
    }
    
    /**
     * Removes each given name; names that were not hidden are ignored.
     */
    public void showUIElements(String... uiElementNames) {
        for (String uiElementName : uiElementNames) {
            hideUIElements.remove(uiElementName);
        }
    }

    /**
     * Replaces the set outright; it must not be null, since the hide, show and check methods all
     * dereference it.
     */
    public void setHideUIElements(Set<String> hideUIElements) {
        this.hideUIElements = hideUIElements;
    }
    
    /**
     * Any name not in the hidden set counts as shown, so an empty set shows everything; hiding a
     * name and then passing it to showUIElements makes this true again.
     */
    public boolean isShowUIElement(String uiElementName) {
        return !hideUIElements.contains(uiElementName);
    }
    

    public boolean isStack() {
        return stack;
    }

    public void setStack(boolean stack) {
        this.stack = stack;
    }

    public int getStackType() {
        return stackType;
    }

    public void setStackType(int stackType) {
        this.stackType = stackType;
    }

    /**
     * Defaults to 0 and is stored without any range check.
     */
    public int getStackMediaCount() {
        return stackMediaCount;
    }

    public void setStackMediaCount(int stackMediaCount) {
        this.stackMediaCount = stackMediaCount;
    }

    public DataReference getMediaStackRef() {
        return mediaStackRef;
    }

    public void setMediaStackRef(DataReference mediaStackRef) {
        this.mediaStackRef = mediaStackRef;
    }

    public DataReference getProjectRef() {
        return projectRef;
    }

    public void setProjectRef(DataReference projectRef) {
        this.projectRef = projectRef;
    }

    public DataReference getFolderRef() {
        return folderRef;
    }

    public void setFolderRef(DataReference folderRef) {
        this.folderRef = folderRef;
    }

    public boolean isFolderOwner() {
        return folderOwner;
    }

    public void setFolderOwner(boolean folderOwner) {
        this.folderOwner = folderOwner;
    }

    public AttributeTemplateDataReference getAttributeTemplateRef() {
        return attributeTemplateRef;
    }

    public void setAttributeTemplateRef(AttributeTemplateDataReference attributeTemplateRef) {
        this.attributeTemplateRef = attributeTemplateRef;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isDescriptionEmpty() {
        return descriptionEmpty;
    }

    public void setDescriptionEmpty(boolean descriptionEmpty) {
        this.descriptionEmpty = descriptionEmpty;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getMediaDownloadUrl() {
        return mediaDownloadUrl;
    }

    public void setMediaDownloadUrl(String mediaDownloadUrl) {
        this.mediaDownloadUrl = mediaDownloadUrl;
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getReadableFilesize() {
        return readableFilesize;
    }

    public void setReadableFilesize(String readableFilesize) {
        this.readableFilesize = readableFilesize;
    }

    public String getCreationUser() {
        return creationUser;
    }

    public void setCreationUser(String creationUser) {
        this.creationUser = creationUser;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getModificationUser() {
        return modificationUser;
    }

    public void setModificationUser(String lastModificationUser) {
        this.modificationUser = lastModificationUser;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date lastModifiedAt) {
        this.modificationDate = lastModifiedAt;
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the live list; entries added to it after the first getAttributeValue call are
     * missing from the cached name map.
     */
    public List<AttributeValueData> getAttributeValues() {
        return attributeValues;
    }

    /**
     * Clearing the cache here makes the next getAttributeValue call index the new list.
     */
    public void setAttributeValues(List<AttributeValueData> attributeValues) {
        this.attributeValues = attributeValues;
        this.attributeValueByName = null;
    }

    public List<AttributeValueData> getNonEmptyAttributeValues() {
        return nonEmptyAttributeValues;
    }

    /**
     * Replaced as is; keeping it consistent with attributeValues is left to the caller.
     */
    public void setNonEmptyAttributeValues(List<AttributeValueData> nonEmptyAttributeValues) {
        this.nonEmptyAttributeValues = nonEmptyAttributeValues;
    }

    public List<AttributeValueData> getEmptyAttributeValues() {
        return emptyAttributeValues;
    }

    public void setEmptyAttributeValues(List<AttributeValueData> emptyAttributeValues) {
        this.emptyAttributeValues = emptyAttributeValues;
    }

    public String getAttributesToDisplay() {
        return attributesToDisplay;
    }

    public void setAttributesToDisplay(String attributesToDisplay) {
        this.attributesToDisplay = attributesToDisplay;
    }

    /**
     * Returns the live list, which starts empty.
     */
    public List<AnnotationData> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnnotationData> annotations) {
        this.annotations = annotations;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getWorkflowState() {
        return workflowState;
    }

    public void setWorkflowState(String workflowState) {
        this.workflowState = workflowState;
    }

    public String getWorkflowStateKey() {
        return workflowStateKey;
    }

    public void setWorkflowStateKey(String workflowStateKey) {
        this.workflowStateKey = workflowStateKey;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Sets seven flags to false; allowedToShareMedia and allowedToCopyToReport keep their current
     * values, and the display and viewer switches are untouched.
     */
    public void revokeAllPermissions() {
        this.allowedToDownloadMedia = false;
        this.allowedToDeleteMedia = false;
        this.allowedToUpdateMedia = false;
        this.allowedToUpdateMediaAttributeTemplate = false;
        this.allowedToUpdateMediaAnnotations = false;
        this.allowedToUpdateMediaAttributes = false;
        this.allowedToUpdateMediaOwnership = false;
    }

    /**
     * The only permission flag that is true by default.
     */
    public boolean isAllowedToDownloadMedia() {
        return allowedToDownloadMedia;
    }

    public void setAllowedToDownloadMedia(boolean allowedToDownloadMedia) {
        this.allowedToDownloadMedia = allowedToDownloadMedia;
    }

    public boolean isAllowedToUpdateMedia() {
        return allowedToUpdateMedia;
    }

    public void setAllowedToUpdateMedia(boolean allowedToUpdateMedia) {
        this.allowedToUpdateMedia = allowedToUpdateMedia;
    }

    public boolean isAllowedToUpdateMediaAttributeTemplate() {
        return allowedToUpdateMediaAttributeTemplate;
    }

    public void setAllowedToUpdateMediaAttributeTemplate(boolean allowedToUpdateMediaAttributeTemplate) {
        this.allowedToUpdateMediaAttributeTemplate = allowedToUpdateMediaAttributeTemplate;
    }

    public boolean isAllowedToUpdateMediaAnnotations() {
        return allowedToUpdateMediaAnnotations;
    }

    public void setAllowedToUpdateMediaAnnotations(boolean allowedToUpdateMediaAnnotations) {
        this.allowedToUpdateMediaAnnotations = allowedToUpdateMediaAnnotations;
    }

    public boolean isAllowedToUpdateMediaAttributes() {
        return allowedToUpdateMediaAttributes;
    }

    public void setAllowedToUpdateMediaAttributes(boolean allowedToUpdateAttributes) {
        this.allowedToUpdateMediaAttributes = allowedToUpdateAttributes;
    }

    public boolean isAllowedToUpdateMediaOwnership() {
        return allowedToUpdateMediaOwnership;
    }

    public void setAllowedToUpdateMediaOwnership(boolean allowedToUpdateMediaOwnership) {
        this.allowedToUpdateMediaOwnership = allowedToUpdateMediaOwnership;
    }

    public boolean isAllowedToDeleteMedia() {
        return allowedToDeleteMedia;
    }

    public void setAllowedToDeleteMedia(boolean allowedToDeleteMedia) {
        this.allowedToDeleteMedia = allowedToDeleteMedia;
    }

    public boolean isAllowedToShareMedia() {
        return allowedToShareMedia;
    }

    public void setAllowedToShareMedia(boolean allowedToShareMedia) {
        this.allowedToShareMedia = allowedToShareMedia;
    }

    public boolean isAllowedToCopyToReport() {
        return allowedToCopyToReport;
    }

    public void setAllowedToCopyToReport(boolean allowedToCopyToReport) {
        this.allowedToCopyToReport = allowedToCopyToReport;
    }

    public boolean isSupportMobileVersion() {
        return supportMobileVersion;
    }

    public void setSupportMobileVersion(boolean supportMobileVersion) {
        this.supportMobileVersion = supportMobileVersion;
    }

    public boolean isSupportedByViewer() {
        return supportedByViewer;
    }

    public void setSupportedByViewer(boolean supportedByViewer) {
        this.supportedByViewer = supportedByViewer;
    }

    public boolean isKeyMedia() {
        return keyMedia;
    }

    public void setKeyMedia(boolean keyMedia) {
        this.keyMedia = keyMedia;
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public int getAclPermissions() {
        return aclPermissions;
    }

    public void setAclPermissions(int aclPermissions) {
        this.aclPermissions = aclPermissions;
    }

    /**
     * Maps the number to a label: 1 and 3 give limitedAccess, 2 gives publicAccess, and every
     * other value, including the default 0, a negative number or 4, gives privateAccess.
     */
    public String getAclPermissionsVerbose() {
        if (aclPermissions == 1) {
            return "limitedAccess";
        } else if (aclPermissions == 2) {
            return "publicAccess";
        } else if (aclPermissions == 3) {
            return "limitedAccess";
        } else {
            return "privateAccess";
        }
    }

    /**
     * Stores nothing; the label always comes from aclPermissions, so setAclPermissions is the only
     * way to change it.
     */
    public void setAclPermissionsVerbose(String aclPermissionsVerbose) {}

    /**
     * Looks up an attribute by name through a cached map and returns null when no entry has that
     * name.
     */
    public AttributeValueData getAttributeValue(String name) {
        // The map is built lazily from whatever list attributeValues holds at the first call. Later
        // calls reuse it until setAttributeValues drops it.
        if (attributeValueByName == null) {
            attributeValueByName = new HashMap<String, AttributeValueData>();
            for (AttributeValueData attributeValue : attributeValues) {
                // With duplicate names the later entry replaces the earlier one, so the last one
                // in list order wins.
                attributeValueByName.put(attributeValue.getName(), attributeValue);
            }
        }

        // A null name is a valid HashMap key and matches an entry whose name is null.
        return attributeValueByName.get(name);
    }

    /**
     * Transient, so Java serialization leaves it out; after deserialization it is null and the
     * first lookup rebuilds it.
     */
    private transient Map<String, AttributeValueData> attributeValueByName;

    public List<MultiAttributeValueData> getNonEmptyMultiAttributeValues() {
        return nonEmptyMultiAttributeValues;
    }

    public void setNonEmptyMultiAttributeValues(List<MultiAttributeValueData> nonEmptyMultiAttributeValues) {
        this.nonEmptyMultiAttributeValues = nonEmptyMultiAttributeValues;
    }

    /**
     * Returns the live list; additions made through it after the first getAttributeValueList call
     * are not indexed.
     */
    public List<MultiAttributeValueData> getMultiAttributeValues() {
        return multiAttributeValues;
    }

    /**
     * Finds the multi-valued attribute by name and returns a list of its values.
     */
    public List<String> getAttributeValueList(String name) {
        // Same lazy build as in getAttributeValue. It indexes multiAttributeValues as held at the
        // first call after setMultiAttributeValues, and duplicate names keep the last entry.
        if (multiAttributeValuesByName == null) {
            multiAttributeValuesByName = new HashMap<String, MultiAttributeValueData>();
            for (MultiAttributeValueData attributeValue : multiAttributeValues) {
                multiAttributeValuesByName.put(attributeValue.getName(), attributeValue);
            }
        }

        MultiAttributeValueData attributeValue = multiAttributeValuesByName.get(name);
        if (attributeValue != null) {
            // Passes the attribute's value entries and the property name value to
            // ObjectUtil.getObjectList to build the result.
            return ObjectUtil.getObjectList(attributeValue.getAttributeValues(), "value");
        } else {
            // An unknown name gives an immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
    }

    /**
     * Transient like attributeValueByName, and rebuilt the same way on first use.
     */
    private transient Map<String, MultiAttributeValueData> multiAttributeValuesByName;

    public void setMultiAttributeValues(List<MultiAttributeValueData> multiAttributeValues) {
        this.multiAttributeValues = multiAttributeValues;
        // Dropping the map makes the next getAttributeValueList call index the new list.
        this.multiAttributeValuesByName = null;
    }

    /**
     * Returns the live map that the int overload reads, so edits through it change later lookups.
     */
    public Map<Integer, AttributeSectionData> getMultiAttributeValuesBySectionId() {
        return multiAttributeValuesBySectionId;
    }

    public void setMultiAttributeValuesBySectionId(Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId) {
        this.multiAttributeValuesBySectionId = multiAttributeValuesBySectionId;
    }

    /**
     * Looks up one section's values; sectionId is boxed to Integer for the map lookup, so a map
     * holding key 4 answers sectionId 4.
     */
    public List<MultiAttributeValueData> getMultiAttributeValuesBySectionId(int sectionId) {
        if (!multiAttributeValuesBySectionId.containsKey(sectionId)) {
            // A fresh empty list on each call; writing to it does not add a section to the map.
            return new ArrayList<MultiAttributeValueData>(0);
        }

        // Returns the section's own list, so changes to it change the stored section.
        return multiAttributeValuesBySectionId.get(sectionId).getAttributeValues();
    }

    public Map<Integer, AttributeSectionData> getNonEmptyMultiAttributeValuesBySectionId() {
        return nonEmptyMultiAttributeValuesBySectionId;
    }

    public void setNonEmptyMultiAttributeValuesBySectionId(
            Map<Integer, AttributeSectionData> nonEmptyMultiAttributeValuesBySectionId) {
        this.nonEmptyMultiAttributeValuesBySectionId = nonEmptyMultiAttributeValuesBySectionId;
    }

    /**
     * Same lookup as the int overload of getMultiAttributeValuesBySectionId, but against
     * nonEmptyMultiAttributeValuesBySectionId.
     */
    public List<MultiAttributeValueData> getNonEmptyMultiAttributeValuesBySectionId(int sectionId) {
        if (!nonEmptyMultiAttributeValuesBySectionId.containsKey(sectionId)) {
            // An unknown id again yields a fresh, writable empty list that is not linked to the
            // map.
            return new ArrayList<MultiAttributeValueData>(0);
        }

        return nonEmptyMultiAttributeValuesBySectionId.get(sectionId).getAttributeValues();
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Both archive dates are held as given and may be null; nothing here checks their order.
     */
    public Date getRequestArchiveDate() {
        return requestArchiveDate;
    }

    public void setRequestArchiveDate(Date requestArchiveDate) {
        this.requestArchiveDate = requestArchiveDate;
    }

    public Date getArchiveDate() {
        return archiveDate;
    }

    public void setArchiveDate(Date archiveDate) {
        this.archiveDate = archiveDate;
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

    public boolean isShowMediaFilename() {
        return showMediaFilename;
    }

    public void setShowMediaFilename(boolean showMediaFilename) {
        this.showMediaFilename = showMediaFilename;
    }
}
