/*
 * Extends the move input, which holds the destination application and folder ids, with the data
 * needed to offer the destination choices. That data is references to the cases being moved, two
 * candidate target applications, and folder trees under the course-materials target. The inherited
 * ids hold the user's choice, and the fields here describe what can be chosen.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataTree;
import com.quatetix.mscope.ehpclient.data.application.ApplicationData;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderData;

import java.util.List;

/**
 * Form providing information to allow the user to select the entity types to which the selected Case entity or entities
 * are to be moved.
 *
 */
public class CaseMoveDataForm extends CaseMoveDataInput implements DataForm {

    private List<DataReference> caseReferences;
    private ApplicationData toAtlas;
    private ApplicationData toCourseMaterials;
    /**
     * Each entry is the root of a folder tree, so nested folders come through DataTree rather than
     * as a flat list.
     */
    private List<DataTree<DocumentFolderData>> toCourseMaterialsFolders;

    /**
     * Always returns null: the form stands for a choice over several cases, not for one stored
     * entity.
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
