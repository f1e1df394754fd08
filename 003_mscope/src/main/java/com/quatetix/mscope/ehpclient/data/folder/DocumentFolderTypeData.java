/*
 * Pairs a folder type id with its name. Both are null after the no-argument constructor and are
 * set through the setters or the two-argument constructor.
 */
package com.quatetix.mscope.ehpclient.data.folder;

public class DocumentFolderTypeData {

    /**
     * Boxed Integer, so an unset id is null rather than zero.
     */
    private Integer folderTypeId;
    private String folderTypeName;

    public DocumentFolderTypeData() {
    }

    public DocumentFolderTypeData(Integer folderTypeId, String folderTypeName) {
        this.folderTypeId = folderTypeId;
        this.folderTypeName = folderTypeName;
    }

    public Integer getFolderTypeId() {
        return folderTypeId;
    }

    public void setFolderTypeId(Integer folderTypeId) {
        this.folderTypeId = folderTypeId;
    }

    public String getFolderTypeName() {
        return folderTypeName;
    }

    public void setFolderTypeName(String folderTypeName) {
        this.folderTypeName = folderTypeName;
    }

}
