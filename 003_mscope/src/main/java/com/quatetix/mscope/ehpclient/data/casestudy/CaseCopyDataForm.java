/*
 * Form for copying cases in bulk. It takes the chosen target application id and folder id from
 * CaseCopyDataInput and adds data for display: references to the cases being copied, the toAtlas
 * and toCourseMaterials applications offered as destinations, and the folder trees available under
 * the course materials.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataTree;
import com.quatetix.mscope.ehpclient.data.application.ApplicationData;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderData;

import java.util.List;

public class CaseCopyDataForm extends CaseCopyDataInput implements DataForm {

    /**
     * Like the other fields here, this has no default, so it stays null until set.
     */
    private List<DataReference> caseReferences;

    private ApplicationData toAtlas;

    private ApplicationData toCourseMaterials;

    /**
     * Each DataTree roots one branch of folders, so the list can hold several top-level folders.
     */
    private List<DataTree<DocumentFolderData>> toCourseMaterialsFolders;

    /**
     * Always returns null; which cases to copy comes from caseReferences, not from a single id.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public List<DataReference> getCaseReferences() {
        return caseReferences;
    }

    public void setCaseReferences(List<DataReference> caseReferences) {
        this.caseReferences = caseReferences;
    }

    public ApplicationData getToAtlas() {
        return toAtlas;
    }

    public void setToAtlas(ApplicationData toAtlas) {
        this.toAtlas = toAtlas;
    }

    public ApplicationData getToCourseMaterials() {
        return toCourseMaterials;
    }

    public void setToCourseMaterials(ApplicationData toCourseMaterials) {
        this.toCourseMaterials = toCourseMaterials;
    }

    public List<DataTree<DocumentFolderData>> getToCourseMaterialsFolders() {
        return toCourseMaterialsFolders;
    }

    public void setToCourseMaterialsFolders(List<DataTree<DocumentFolderData>> toCourseMaterialsFolders) {
        this.toCourseMaterialsFolders = toCourseMaterialsFolders;
    }

}
