/*
 * Describes a folder for the client: its id, type name, parent id and parent name, references to
 * the folders along its path and to its direct children, a media count, and four permission flags.
 * It extends DocumentFolderDataInput, so it also carries the input fields, and implements Data.
 * All state is plain fields with getters and setters, and nothing is derived or checked here.
 */
package com.quatetix.mscope.ehpclient.data.folder;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class DocumentFolderData extends DocumentFolderDataInput implements Data {

    /**
     * Null after the no-argument constructor, because the one-argument constructor is the only one
     * that sets this field.
     */
    private Integer folderId;
    private String folderTypeName;
    private Integer parentFolderId;
    private String parentFolderName;

    //This is the list of folder in our folder path.
    private List<DataReference> pathFolders = new ArrayList<>();
    //This is the list of folder in this folder right now.
    private List<DataReference> childFolders = new ArrayList<>();
    /**
     * Defaults to zero and is only set by the caller; nothing here counts it from childFolders or
     * any other field.
     */
    private int mediaCount = 0;

    /**
     * All four permission flags default to false, so a new object denies create, update, delete
     * and case creation until the caller grants each one.
     */
    private boolean allowedToCreate = false;
    private boolean allowedToUpdate = false;
    private boolean allowedToDelete = false;
    private boolean allowedToCreateCase = false;

    public DocumentFolderData() {}

    public DocumentFolderData(Integer folderId) {
        this.folderId = folderId;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    public String getFolderTypeName() {
        return folderTypeName;
    }

    public void setFolderTypeName(String folderTypeName) {
        this.folderTypeName = folderTypeName;
    }

    public Integer getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(Integer parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    public List<DataReference> getPathFolders() {
        // Returns the live list, so a caller's changes alter this object's state.
        return pathFolders;
    }

    public void setPathFolders(List<DataReference> pathFolders) {
        this.pathFolders = pathFolders;
    }

    public List<DataReference> getChildFolders() {
        return childFolders;
    }

    public void setChildFolders(List<DataReference> childFolders) {
        // Stores the given list as is, so a null argument makes getChildFolders return null.
        this.childFolders = childFolders;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public boolean isAllowedToCreate() {
        return allowedToCreate;
    }

    public void setAllowedToCreate(boolean allowedToCreate) {
        this.allowedToCreate = allowedToCreate;
    }

    public boolean isAllowedToUpdate() {
        return allowedToUpdate;
    }

    public void setAllowedToUpdate(boolean allowedToUpdate) {
        this.allowedToUpdate = allowedToUpdate;
    }

    public boolean isAllowedToDelete() {
        return allowedToDelete;
    }

    public void setAllowedToDelete(boolean allowedToDelete) {
        this.allowedToDelete = allowedToDelete;
    }

    public boolean isAllowedToCreateCase() {
        return allowedToCreateCase;
    }

    public void setAllowedToCreateCase(boolean allowedToCreateCase) {
        this.allowedToCreateCase = allowedToCreateCase;
    }

}
