/*
 * A folder form that adds the folder tree and the available folder types to DocumentFolderData and
 * exposes both lists read-only.
 */
package com.quatetix.mscope.ehpclient.data.folder;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentFolderDataForm extends DocumentFolderData implements DataForm {

    private List<DataTree<DocumentFolderData>> folders = new ArrayList<>();
    private List<DocumentFolderTypeData> folderTypes = new ArrayList<>();

    /**
     * Always returns null instead of the folder id.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public List<DataTree<DocumentFolderData>> getFolders() {
        // Wraps the stored list in an unmodifiable view: callers cannot change it through this
        // getter, but they still see later changes made to the list that was passed to setFolders.
        return Collections.unmodifiableList(folders);
    }

    public void setFolders(List<DataTree<DocumentFolderData>> folders) {
        this.folders = folders;
    }

    public List<DocumentFolderTypeData> getFolderTypes() {
        return Collections.unmodifiableList(folderTypes);
    }

    public void setFolderTypes(List<DocumentFolderTypeData> folderTypes) {
        this.folderTypes = folderTypes;
    }
}
