/*
 * A delete form for a folder that extends the folder data with a flag for whether the folder
 * contains read-only cases.
 */
package com.quatetix.mscope.ehpclient.data.folder;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class DocumentFolderDeleteDataForm extends DocumentFolderData implements DataForm {

    private boolean containReadOnlyCases = false;

    /**
     * Always returns null instead of an id.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public boolean isContainReadOnlyCases() {
        return containReadOnlyCases;
    }

    public void setContainReadOnlyCases(boolean containReadOnlyCases) {
        this.containReadOnlyCases = containReadOnlyCases;
    }
}
