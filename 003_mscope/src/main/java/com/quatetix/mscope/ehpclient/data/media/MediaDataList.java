/*
 * Holds one page of media records together with the permission flags and bulk-action references
 * the media list screen reads, and defines the string keys for that screen's actions and columns.
 * The records and references live in plain lists exposed by reference, and the flags are simple
 * booleans that callers set before the list is shown. getAttributeTemplateId overrides the
 * inherited method by looking upward: it reads the parent via getParent and, when that parent is a
 * ProjectData, returns the id of the project's attribute template reference.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.project.ProjectData;

import java.util.ArrayList;
import java.util.List;

public class MediaDataList extends BaseDataList<MediaData> {
    
    /**
     * The string values, not the constant names, are the keys, so renaming a constant is harmless
     * but editing a value changes the key itself.
     */
    public static final String UI_ACTION_MEDIA_SEARCH = "mediaActionSearch";
    public static final String UI_ACTION_MEDIA_UPDATE = "mediaActionsUpdate";
    public static final String UI_ACTION_MEDIA_DELETE = "mediaActionsDelete";
    public static final String UI_ACTION_SHOW_MEDIA_ANNOTATION_DETAIL = "mediaAnnotationDetails";
    public static final String UI_ACTION_SHOW_MEDIA_DETAIL = "mediaDetails";
    public static final String UI_MEDIA_FOLDER_DETAIL = "mediaFolder";


    // List of Columns in UI
    public static final String UI_COLUMN_MEDIA_ACL = "mediaACL";
    public static final String UI_COLUMN_MEDIA_THUMBNAIL = "mediaThumbnail";
    public static final String UI_COLUMN_MEDIA_NAME = "mediaName";
    public static final String UI_COLUMN_MEDIA_PARENT = "mediaParent";
    public static final String UI_COLUMN_MEDIA_DESCRIPTION = "mediaDescription";
    public static final String UI_COLUMN_MEDIA_OWNER = "mediaOwner";
    public static final String UI_COLUMN_MEDIA_FILENAME = "mediaFilename";
    public static final String UI_COLUMN_MEDIA_FILESIZE = "mediaFilesize";
    public static final String UI_COLUMN_MEDIA_MEDIA_SERVER_NAME = "mediaMediaServerName";
    public static final String UI_COLUMN_MEDIA_SCAN_DATE = "mediaScanDate";
    public static final String UI_COLUMN_MEDIA_INGEST_DATE = "mediaIngestDate";
    public static final String UI_COLUMN_MEDIA_CREATE_DATE = "mediaCreateDate";
    public static final String UI_COLUMN_MEDIA_CREATE_USER = "mediaCreateUser";
    public static final String UI_COLUMN_MEDIA_UPDATE_DATE = "mediaUpdateDate";
    public static final String UI_COLUMN_MEDIA_UPDATE_USER = "mediaUpdateUser";    
    public static final String UI_COLUMN_MEDIA_ANNOTATION_LIST = "mediaAnnotationList";
    public static final String UI_COLUMN_MEDIA_ATTRIBUTE_LIST = "mediaAttributeList";
    public static final String UI_COLUMN_MEDIA_ACTIONS = "mediaActions";
    
    /**
     * Lists all 18 column constants above in their declaration order; a column added above is not
     * part of this array until it is appended here as well.
     */
    public static final String[] UI_COLUMN_ALL =
            { 
                UI_COLUMN_MEDIA_ACL, UI_COLUMN_MEDIA_THUMBNAIL, UI_COLUMN_MEDIA_NAME,
                UI_COLUMN_MEDIA_PARENT, UI_COLUMN_MEDIA_DESCRIPTION, UI_COLUMN_MEDIA_OWNER,
                UI_COLUMN_MEDIA_FILENAME, UI_COLUMN_MEDIA_FILESIZE, UI_COLUMN_MEDIA_MEDIA_SERVER_NAME,
                UI_COLUMN_MEDIA_SCAN_DATE, UI_COLUMN_MEDIA_INGEST_DATE, 
                UI_COLUMN_MEDIA_CREATE_DATE, UI_COLUMN_MEDIA_CREATE_USER,
                UI_COLUMN_MEDIA_UPDATE_DATE, UI_COLUMN_MEDIA_UPDATE_USER,
                UI_COLUMN_MEDIA_ANNOTATION_LIST, UI_COLUMN_MEDIA_ATTRIBUTE_LIST,
                UI_COLUMN_MEDIA_ACTIONS };
    
    /**
     * No default, so this stays null until setDocumentRef is called.
     */
    private DataReference documentRef;
    /**
     * Starts as an empty list rather than null, but setMedias stores whatever it is given,
     * including null.
     */
    private List<MediaData> medias = new ArrayList<MediaData>();
    /**
     * Same rule as medias: empty by default, replaced wholesale by the setter.
     */
    private List<DataReference> bulkActionsListRefs = new ArrayList<DataReference>();
    
    /**
     * Every flag starts false, so a list nobody has configured reports no upload, bulk or non-bulk
     * permission.
     */
    private boolean nonBulkActions = false;
    private boolean allowedToUpload = false;
    private boolean allowedToBulk = false;
    private boolean allowedToBulkCopy = false;
    private boolean allowedToBulkShare = false;
    private boolean allowedToBulkApprove = false;
    
    /**
     * Also false until set, so tools count as unavailable by default.
     */
    private boolean toolsAvailable = false;
    
    public DataReference getDocumentRef() {
        return documentRef;
    }
    
    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }
    
    /**
     * Returns the list itself, not a copy, so a caller that adds or removes items changes this
     * object's contents.
     */
    public List<MediaData> getMedias() {
        return medias;
    }
    
    public void setMedias(List<MediaData> medias) {
        this.medias = medias;
    }
    
    public boolean isNonBulkActions() {
        return nonBulkActions;
    }
    
    public void setNonBulkActions(boolean nonBulkActions) {
        this.nonBulkActions = nonBulkActions;
    }
    
    /**
     * Returns the live list, like getMedias, so edits by the caller show up here.
     */
    public List<DataReference> getBulkActionsListRefs() {
        return bulkActionsListRefs;
    }
    
    public void setBulkActionsListRefs(List<DataReference> bulkActionsListRefs) {
        this.bulkActionsListRefs = bulkActionsListRefs;
    }
    
    public boolean isAllowedToUpload() {
        return allowedToUpload;
    }
    
    public void setAllowedToUpload(boolean allowedToUpload) {
        this.allowedToUpload = allowedToUpload;
    }
    
    public boolean isAllowedToBulk() {
        return allowedToBulk;
    }
    
    public void setAllowedToBulk(boolean allowedToBulk) {
        this.allowedToBulk = allowedToBulk;
    }
    
    public boolean isAllowedToBulkCopy() {
        return allowedToBulkCopy;
    }
    
    public void setAllowedToBulkCopy(boolean allowedToBulkCopy) {
        this.allowedToBulkCopy = allowedToBulkCopy;
    }
    
    public boolean isAllowedToBulkShare() {
        return allowedToBulkShare;
    }
    
    public void setAllowedToBulkShare(boolean allowedToBulkShare) {
        this.allowedToBulkShare = allowedToBulkShare;
    }
    
    public boolean isAllowedToBulkApprove() {
        return allowedToBulkApprove;
    }
    
    public void setAllowedToBulkApprove(boolean allowedToBulkApprove) {
        this.allowedToBulkApprove = allowedToBulkApprove;
    }
    
    public boolean isToolsAvailable() {
        return toolsAvailable;
    }
    
    public void setToolsAvailable(boolean toolsAvailable) {
        this.toolsAvailable = toolsAvailable;
    }

    /**
     * Returns null in three cases: there is no parent, the parent is not a ProjectData, or the
     * project has no attribute template reference. For example, with a ProjectData parent whose
     * template reference has data id 12, the result is 12; with any other parent type it is null
     * even if that parent carries a template.
     */
    @Override
    public Integer getAttributeTemplateId() {
        if (getParent() != null && getParent() instanceof ProjectData) {
            ProjectData projectData = (ProjectData) getParent();
            if (projectData.getAttributeTemplateRef() != null) {
                return projectData.getAttributeTemplateRef().getDataId();
            }
        }
        return null;
    }

}
