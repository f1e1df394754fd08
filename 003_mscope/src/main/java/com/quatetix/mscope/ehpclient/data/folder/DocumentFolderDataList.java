/*
 * A folder list built on AbstractDataList that holds plain DocumentFolderData entries in a list
 * that starts empty and is replaced as a whole by the setter.
 */
package com.quatetix.mscope.ehpclient.data.folder;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class DocumentFolderDataList extends AbstractDataList {

    private List<DocumentFolderData> folders = new ArrayList<>();

    public List<DocumentFolderData> getFolders() {
        return folders;
    }

    public void setFolders(List<DocumentFolderData> folders) {
        this.folders = folders;
    }
}
