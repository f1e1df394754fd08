/*
 * Holds a project's display data on top of ProjectDataInput. This covers owner and organization
 * unit references, an attribute template reference, attribute values in several views, attachments
 * with counts, an import log, workflow info and display flags. Plain attribute values live in one
 * list, and a name lookup map is built from that list on first use and dropped whenever the list
 * is replaced. The non-empty plain values are derived from the list on every call, while the
 * multi-value lists and section maps are stored as the container setters give them. Lookups by
 * section id return a new empty list for a section with no entry.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeSectionData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataContainer;
import com.quatetix.mscope.ehpclient.data.attribute.MultiAttributeValueData;
import com.quatetix.mscope.ehpclient.data.attribute.template.AttributeTemplateDataReference;
import com.quatetix.mscope.ehpclient.data.importlog.ImportLogDataList;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowAble;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectData extends ProjectDataInput implements AttributeValueDataContainer, WorkflowAble {
    /**
     * The directory and the three references are null until set.
     */
    private String dropBoxDir;
    private DataReference ownerUser;
    private DataReference organizationUnit;
    private AttributeTemplateDataReference attributeTemplateRef;
    private List<AttributeValueData> attributeValues = new ArrayList<AttributeValueData>();
    /**
     * Built from attributeValues by getAttributeValue on first use and set back to null by
     * setAttributeValues; null means it has not been built yet.
     */
    private Map<String, AttributeValueData> attributeValueMap;

    /**
     * Both section maps start empty, so the by-id lookups below find no section until a map is
     * set.
     */
    private Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId =
            new HashMap<Integer, AttributeSectionData>();
    private Map<Integer, AttributeSectionData> nonEmptyMultiAttributeValuesBySectionId =
            new HashMap<Integer, AttributeSectionData>();

    /**
     * These lists start empty, and their setters replace them with the given list rather than
     * copying it.
     */
    private List<MultiAttributeValueData> nonEmptyMultiAttributeValues = new ArrayList<MultiAttributeValueData>();
    private List<MultiAttributeValueData> multiAttributeValues = new ArrayList<MultiAttributeValueData>();
    private List<AttributeValueData> nonEmptyAttributeValues = new ArrayList<AttributeValueData>();
    private List<AttributeValueData> emptyAttributeValues = new ArrayList<AttributeValueData>();

    private List<AttachmentData> attachments = new ArrayList<AttachmentData>();
    /**
     * These counts start at 0 and are not derived from the attachments list; they hold only what
     * the setters store.
     */
    private int mediaCount = 0;
    private int attachmentCount = 0;
    /**
     * The import log and workflow info are null until set.
     */
    private ImportLogDataList importLogDataList;
    private WorkflowInfoData workflowInfo;
    /**
     * All three flags default to false until set.
     */
    private boolean showCaseOpinion = false;
    private boolean showCaseOpinionRating = false;
    private boolean archived = false;
    private String archivedKey;

    public String getDropBoxDir() {
        return dropBoxDir;
    }

    public void setDropBoxDir(String dropBoxDir) {
        this.dropBoxDir = dropBoxDir;
    }

    public AttributeTemplateDataReference getAttributeTemplateRef() {
        return attributeTemplateRef;
    }

    public void setAttributeTemplateRef(AttributeTemplateDataReference attributeTemplateRef) {
        this.attributeTemplateRef = attributeTemplateRef;
    }

    public DataReference getOwnerUser() {
        return ownerUser;
    }

    public void setOwnerUser(DataReference ownerUser) {
        this.ownerUser = ownerUser;
    }

    public DataReference getOrganizationUnit() {
        return organizationUnit;
    }

    public void setOrganizationUnit(DataReference organizationUnit) {
        this.organizationUnit = organizationUnit;
    }

    /**
     * The name map is built from the list present at the first lookup after setAttributeValues;
     * unknown names return null.
     */
    public AttributeValueData getAttributeValue(String name) {
        // built lazily on first lookup
        if (attributeValueMap == null) {
            // Built once from the current list. If attributeValues is null at this point, the loop
            // throws NullPointerException.
            attributeValueMap = new HashMap<String, AttributeValueData>();
            for (AttributeValueData attributeValue : attributeValues) {
                // Keyed by name, so if two values are both named "size", the later one in the list
                // wins.
                attributeValueMap.put(attributeValue.getName(), attributeValue);
            }
        }
        // Changes made to the list in place after the map is built are not seen here until
        // setAttributeValues resets the map.
        return attributeValueMap.get(name);
    }

    public List<AttributeValueData> getAttributeValues() {
        return attributeValues;
    }

    @Override
    public void setAttributeValues(List<AttributeValueData> attributeValues) {
        // The list is stored, not copied. Later in-place changes by the caller are seen by
        // getNonEmptyAttributeValues but not by a name map that is already built.
        this.attributeValues = attributeValues;
        // Dropping the map forces the next getAttributeValue call to rebuild it from the new list.
        // Without this, lookups would keep returning values from the old list.
        this.attributeValueMap = null;
    }

    // TODO We have a lot of attribute lists in the code, it is kind of
    // inflexible. Need to find a better way
    // to do this, at least for the future
    public List<AttributeValueData> getNonEmptyAttributeValues() {
        // TODO see how to cache these
        List<AttributeValueData> nonEmptyAttributeValues = new ArrayList<AttributeValueData>();
        // Computed fresh from attributeValues on each call, so the result always matches the
        // current list, and changes to the returned list don't affect this object.
        for (AttributeValueData attributeValueData : attributeValues) {
            // A value counts as non-empty when it is non-null and has at least one character. For
            // example, " " is kept, while a null value or a value of length 0 is dropped.
            if (attributeValueData.getValue() != null && attributeValueData.getValue().length() > 0) {
                nonEmptyAttributeValues.add(attributeValueData);
            }
        }
        return nonEmptyAttributeValues;
    }

    /**
     * Discards its argument, since getNonEmptyAttributeValues always derives its list from
     * attributeValues.
     */
    @Override
    public void setNonEmptyAttributeValues(List<AttributeValueData> nonEmptyAttributeValues) {
        // not needed, computed locally above
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }

    public ImportLogDataList getImportLogDataList() {
        return importLogDataList;
    }

    public void setImportLogDataList(ImportLogDataList importLogDataList) {
        this.importLogDataList = importLogDataList;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public List<MultiAttributeValueData> getNonEmptyMultiAttributeValues() {
        return nonEmptyMultiAttributeValues;
    }

    @Override
    public void setNonEmptyMultiAttributeValues(List<MultiAttributeValueData> nonEmptyMultiAttributeValues) {
        // Stored as given; unlike the plain non-empty list, nothing in this class filters these
        // values.
        this.nonEmptyMultiAttributeValues = nonEmptyMultiAttributeValues;
    }

    public List<MultiAttributeValueData> getMultiAttributeValues() {
        return multiAttributeValues;
    }

    @Override
    public void setMultiAttributeValues(List<MultiAttributeValueData> multiAttributeValues) {
        this.multiAttributeValues = multiAttributeValues;
    }

    public List<AttributeValueData> getEmptyAttributeValues() {
        return emptyAttributeValues;
    }

    @Override
    public void setEmptyAttributeValues(List<AttributeValueData> emptyAttributeValues) {
        this.emptyAttributeValues = emptyAttributeValues;
    }

    public Map<Integer, AttributeSectionData> getMultiAttributeValuesBySectionId() {
        return multiAttributeValuesBySectionId;
    }

    @Override
    public void setMultiAttributeValuesBySectionId(Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId) {
        // Replacing the map changes what the by-id lookups below return. A null map would make
        // those lookups throw NullPointerException.
        this.multiAttributeValuesBySectionId = multiAttributeValuesBySectionId;
    }

    public List<MultiAttributeValueData> getMultiAttributeValuesBySectionId(int sectionId) {
        // containsKey is checked first because get would return null for an unknown id, and
        // calling getAttributeValues on that null would throw.
        if (!multiAttributeValuesBySectionId.containsKey(sectionId)) {
            // Returns a new empty list on each call, so a caller adding to it changes neither the
            // map nor later results. For example, section 3 with no entry gives an empty list.
            return new ArrayList<MultiAttributeValueData>(0);
        }
        return multiAttributeValuesBySectionId.get(sectionId).getAttributeValues();
    }

    public Map<Integer, AttributeSectionData> getNonEmptyMultiAttributeValuesBySectionId() {
        return nonEmptyMultiAttributeValuesBySectionId;
    }

    @Override
    public void setNonEmptyMultiAttributeValuesBySectionId(
            Map<Integer, AttributeSectionData> nonEmptyMultiAttributeValuesBySectionId) {
        this.nonEmptyMultiAttributeValuesBySectionId = nonEmptyMultiAttributeValuesBySectionId;
    }

    public List<MultiAttributeValueData> getNonEmptyMultiAttributeValuesBySectionId(int sectionId) {
        // Applies the same guard as the full-section lookup, here to the map of sections with
        // non-empty values.
        if (!nonEmptyMultiAttributeValuesBySectionId.containsKey(sectionId)) {
            return new ArrayList<MultiAttributeValueData>(0);
        }
        return nonEmptyMultiAttributeValuesBySectionId.get(sectionId).getAttributeValues();
    }

    @Override
    public WorkflowInfoData getWorkflowInfo() {
        return workflowInfo;
    }

    @Override
    public void setWorkflowInfo(WorkflowInfoData workflowInfo) {
        this.workflowInfo = workflowInfo;
    }

    public boolean isShowCaseOpinion() {
        return showCaseOpinion;
    }

    public void setShowCaseOpinion(boolean showCaseOpinion) {
        this.showCaseOpinion = showCaseOpinion;
    }

    public boolean isShowCaseOpinionRating() {
        return showCaseOpinionRating;
    }

    public void setShowCaseOpinionRating(boolean showCaseOpinionRating) {
        this.showCaseOpinionRating = showCaseOpinionRating;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getArchivedKey() {
        return archivedKey;
    }

    public void setArchivedKey(String archivedKey) {
        this.archivedKey = archivedKey;
    }

}
