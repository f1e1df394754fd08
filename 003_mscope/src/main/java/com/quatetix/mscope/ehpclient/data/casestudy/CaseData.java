/*
 * Holds the state of one case: its identity, workflow, attribute values, attachments, reviews,
 * comments, media, access lists, and the per-user permission and visibility flags that decide what
 * may be shown or changed. Nearly every member is a plain field accessor. The few derived values
 * are computed on read: a name index over the attribute values that is built lazily and dropped
 * when the list is replaced, a path taken from the application string, a label for the ACL
 * permission number, and the bias flags read from the opinion type key. Setters for those derived
 * values do nothing, so a value written back cannot disagree with its source. revokeAllPermissions
 * resets most allowedTo flags together and then empties the permission set, and isSectionExpanded
 * combines three settings and needs setSectionVisibilities to have run first, because that map
 * starts null.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.BaseData;
import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.NotifiAble;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentAble;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeSectionData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueData;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataContainer;
import com.quatetix.mscope.ehpclient.data.attribute.MultiAttributeValueData;
import com.quatetix.mscope.ehpclient.data.changelog.ChangeLogData;
import com.quatetix.mscope.ehpclient.data.comment.CommentAble;
import com.quatetix.mscope.ehpclient.data.comment.CommentData;
import com.quatetix.mscope.ehpclient.data.media.MediaAble;
import com.quatetix.mscope.ehpclient.data.media.MediaData;
import com.quatetix.mscope.ehpclient.data.review.ReviewAble;
import com.quatetix.mscope.ehpclient.data.review.ReviewData;
import com.quatetix.mscope.ehpclient.data.security.AccessControlAble;
import com.quatetix.mscope.ehpclient.data.site.SiteData;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowAble;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowInfoData;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowTransitionData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CaseData extends BaseData implements AttributeValueDataContainer, ReviewAble, AttachmentAble, WorkflowAble, MediaAble, CommentAble, 
		AccessControlAble, NotifiAble, CaseDueDateDataInput, Data {

	/**
	 * Boxed, so it stays null until setId runs; callers that unbox getId() before then get a
	 * NullPointerException.
	 */
	private Integer id;
	/**
	 * Kept apart from the application and applicationKey strings; nothing here derives one from
	 * the other.
	 */
	private DataReference applicationRef;
	private String displayName;
	private WorkflowInfoData workflowInfo;
	/**
	 * Starts false and changes only through setReportsUseDerivedImages; it is not tied to
	 * nbDerivedImages.
	 */
	private boolean reportsUseDerivedImages = false;

	/**
	 * getNamespace compares the second dot-separated part of application against this and the next
	 * constant, case-sensitively, to choose a path without the /secure/ prefix.
	 */
	private static final String APPLICATION_ATLAS = "atlas";
	private static final String APPLICATION_COURSEMATERIALS = "coursematerials";
	
	/**
	 * Source of the lazy name index. getAttributeValue copies entries from it only when the index
	 * is null, so adding to or removing from this same list afterwards is not seen by lookups.
	 * Only setAttributeValues resets the index.
	 */
	private List<AttributeValueData> attributeValues = new ArrayList<>();
	/**
	 * Stays null until getAttributeValue builds it. setAttributeValues drops it.
	 */
	private Map<String, AttributeValueData> attributeValueMap;
	/**
	 * Keyed by section id and replaced wholesale by its setter; nothing in this class fills it
	 * from multiAttributeValues, so the caller must keep the two consistent.
	 */
	private Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId = new HashMap<>();
	/**
	 * Read by getReportMultiAttributeValuesBySectionId and
	 * getNonEmptyMultiAttributeValuesBySectionId(int). Both return a fresh empty list when a
	 * section id is absent.
	 */
	private Map<Integer, AttributeSectionData> nonEmptyMultiAttributeValuesBySectionId = new HashMap<>();
	/**
	 * This list and the three below are each set on their own through the container setters; none
	 * is computed here from attributeValues.
	 */
	private List<MultiAttributeValueData> nonEmptyMultiAttributeValues = new ArrayList<>();
	private List<MultiAttributeValueData> multiAttributeValues = new ArrayList<>();
	private List<AttributeValueData> nonEmptyAttributeValues = new ArrayList<>();
	private List<AttributeValueData> emptyAttributeValues = new ArrayList<>();
	
	/**
	 * Returned as the live list by getAttachments, unlike medias, so callers can change its
	 * contents directly.
	 */
	private List<AttachmentData> attachments = new ArrayList<>();
	private List<CommentData> comments = new ArrayList<>();
	/**
	 * getExplanationList reads this list and not allReviews.
	 */
	private List<ReviewData> reviews = new ArrayList<>();
	/**
	 * A separate list from reviews; no method here merges or filters one into the other.
	 */
	private List<ReviewData> allReviews = new ArrayList<>();
	/**
	 * getMedias wraps this in an unmodifiable view. setMedias keeps the caller's own list, so
	 * later changes the caller makes to it still show through that view.
	 */
	private List<MediaData> medias = new ArrayList<>();
	/**
	 * A stored count, not medias.size(); the two agree only if the caller sets both.
	 */
	private int nbMedias = 0;
	
	/**
	 * A stored count, like nbMedias; nothing here counts derived images.
	 */
	private int nbDerivedImages = 0;
	private List<ChangeLogData> changeLogs = new ArrayList<>();
	private String caseQuestionKey;	
	private String caseQuestion;
	private List<DiagnosisVoteData> diagnosisVotes = new ArrayList<>();
	/**
	 * Returned live by getReadWriteAccess, while readOnlyAccess below is returned as an
	 * unmodifiable view.
	 */
	private List<DataReference> readWriteAccess = new ArrayList<>();
	private List<EntityVisibilityData> readOnlyAccess = new ArrayList<>();
	private List<AccessionNumberData> accessionNumbers = new ArrayList<>();
	/**
	 * A single number held beside the accessionNumbers list and the per-user ones below; the class
	 * keeps no link between them.
	 */
	private AccessionNumberData caseAccessionNumber;
	
	private AccessionNumberData currentUserAccessionNumber;
	private List<AccessionNumberData> otherUserAccessionNumbers = new ArrayList<>();
	private DataReference runAs;
	private String application;
	private String applicationKey;
	private DataReference priorityRef;
	private String priorityName;
	private String priorityNameKey;
	private String priorityStyle;
	private String opinionTypeNameKey;
	private String opinionTypeName;
	private String opinionSpecialistGroupName;
	private String folderName;
	/**
	 * Defaults to 0 when never set.
	 */
	private int folderType;
	private DataReference attributeTemplateRef;
	/**
	 * Stored as given; it is not computed from dueDate.
	 */
	private long dueDateInDays;
	private String panelName;
	private List<DataReference> pathFolders = new ArrayList<>();
	private String creationUser;
	private Date creationDate;
	private String modificationUser;
	private Date modificationDate;
	private Integer creationUserId;
	/**
	 * Stored as given; it is not computed from creationDate.
	 */
	private long ageInHours;
	
	/**
	 * This field and writePermissions default to 0 and are exposed through overridden accessors;
	 * nothing in this class interprets their values.
	 */
	private int readPermissions = 0;
	private int writePermissions = 0;
	/**
	 * Mapped to a text label by getAclPermissionsVerbose; the default 0 falls in the else branch
	 * there.
	 */
	private int aclPermissions = 0;
	/**
	 * The four ACL id arrays stay null until set, and their getters return the arrays themselves,
	 * so element writes by a caller change this object.
	 */
	private Integer[] readACLGroupIds;
	private Integer[] readACLUserIds;
	private Integer[] writeACLGroupIds;
	private Integer[] writeACLUserIds;
		
	private SiteData site;
	private Integer attachmentCountForCurrentUser;
	/**
	 * Starts null. isSectionExpanded calls get on it directly, so setSectionVisibilities must run
	 * before any expansion check.
	 */
	private Map<String, Boolean> sectionVisibilities;
	
	// permissions; revokeAllPermissions() clears the update/delete/create permissions
	private boolean allowedToAccess = false;
	/**
	 * These flags all start false and are set one by one by whoever builds the object. Only
	 * revokeAllPermissions clears them in bulk, and it skips some of them.
	 */
	private boolean allowedToUpdate = false;
	private boolean allowedToUpdateAccessionInfo = false;
	private boolean allowedToUpdatePatientInfo = false;
	private boolean allowedToUpdateClinicalInfo = false;
	private boolean allowedToUpdateReferencesInfo = false;
	private boolean allowedToUpdateCaseDiagnosis = false;
	private boolean allowedToUpdateCaseGross = false;
	private boolean allowedToUpdateCaseMicroscopic = false;
	private boolean allowedToUpdateCaseOpinion = false;
	private boolean allowedToUpdateCasePermissions = false;
	private boolean allowedToUpdateCaseVisibilities = false;
	private boolean allowedToDelete = false;
	private boolean allowedToDeleteAllCases = false;
	private boolean allowedToAssignCase = false;
	private boolean allowedToAssignCaseToMe = false;
	
	private boolean allowedToCreateMedia = false;
	private boolean allowedToUploadMedia = false;
	private boolean allowedToDeleteMedia = false;
	private boolean allowedToUpdateMedia = false;
	private boolean allowedToUpdateAttribute = false;
	private boolean allowedToCreateAttachment = false;
	private boolean allowedToUpdateAttachment = false;
	private boolean allowedToDeleteAttachment = false;
	private boolean allowedToCreateComment = false;
	private boolean allowedToUpdateComment = false;
	private boolean allowedToDeleteComment = false;
	private boolean allowedToCreateReview = false;
	private boolean allowedToUpdateReview = false;
	private boolean allowedToDeleteReview = false;
	private boolean allowedToMoveToKnowledgeBase = false;
	private boolean allowedToMoveCase = false;
	private boolean allowedToCopyCase = false;
	private boolean allowedToArchive = false;
	private boolean allowedToUnarchive = false;
	private boolean allowedToClassify = false;
	private boolean allowedToMoveToPanelDiscussion = false;
	
	// Visibilities
	private boolean showCaseOpinion=false;
	/**
	 * Every show flag from here to showSiteInfo starts false, so a section stays hidden unless its
	 * flag is set explicitly.
	 */
	private boolean showCaseOpinionRating=false;
	private boolean showCaseDiagnosisVotes=false;
	private boolean showCaseTransitionLogs=false;
	private boolean showCaseComments=false;
	private boolean showCasePermissions=false;
	private boolean showCaseClinicalInfo=false;
	private boolean showCaseGrossDescription=false;
	private boolean showCaseMicroscopicDescription=false;
	private boolean showCaseDiagnosisInfo=false;
	private boolean showCaseReferences=false;
	private boolean showCaseDiagnosisVote=false;
	private boolean showCaseAttributes=false;
	private boolean showCaseAttachments=false;
	private boolean showCasePatientInfo=false;
	private boolean showCasePatientRestrictedInfo=false;
	private boolean showMediaFilename = false;
	private boolean showCaseMedias = false;
	private boolean showMediaInfo=false;
	private boolean showMediaMscopeAttributes=false;
	private boolean showMediaImageAttributes=false;
	private boolean showMediaAnnotations=false;
	private boolean showMediaAnnotationTitles=false;
	private boolean showMediaAnnotationDescriptions=false;
	private boolean showSiteInfo=false;
	/**
	 * The one visibility flag that defaults to true.
	 */
	private boolean showCaseName = true;
	/**
	 * Absent means the user has no expand-all preference, and isSectionExpanded then falls back to
	 * the site configuration flag below. Present overrides that flag in either direction.
	 */
	private MyOptional<Boolean> sectionVisibilityUserPreferenceExpandAll = MyOptional.absent();
	/**
	 * Last fallback in isSectionExpanded, used only when neither a per-section entry nor a user
	 * preference exists.
	 */
	private boolean sectionVisibilitySiteConfigurationExpandAll = false;
	
	/**
	 * Independent of allowedToArchive and allowedToUnarchive; setting one never changes the
	 * others.
	 */
	private boolean archived;
	/**
	 * Initial value of both assignment ids below. Their setters accept any int, so -1 marks "not
	 * assigned" only as long as callers keep to it.
	 */
	private static final int NOT_ASSIGNED = -1;
	private String caseUniqueId;
	private String name;
	private int assignedToGroupId = NOT_ASSIGNED;
	private int assignedToUserId = NOT_ASSIGNED;
	/**
	 * A primitive that defaults to 0, held beside priorityRef and the priority name fields with no
	 * link between them.
	 */
	private int priorityId;
	/**
	 * Boxed ids that remain null until set, unlike priorityId and the assignment ids.
	 */
	private Integer attributeTemplateId;
	private Integer folderId;
	private Integer panelId;
	private String accessionId;
	private String patientId;
	private String patientName;
	private String patientAge;
	private String patientGender;
	private Integer siteId;
	private String clinicalInformation;
	private String diagnosisInformation;
	private String references;
	private String opinionType;
	/**
	 * dueDate, dueDateText and dueDateInDays are three separate stored values; none is computed
	 * from another here.
	 */
	private Date dueDate;
	private String dueDateText;
	private String grossDescriptionInformation;
	private String microscopicDescriptionInformation;
	private List<WorkflowTransitionData> workflowTransitions = new ArrayList<>();
	/**
	 * isNewToUser, isModifiedSinceLastView and lastViewedDate are stored flags for the current
	 * viewer and are not computed from modificationDate.
	 */
	private boolean isNewToUser = false;
	private boolean isModifiedSinceLastView = false;
	private Date lastViewedDate = null;
	
	public DataReference getApplicationRef() {
		return applicationRef;
	}

	public void setApplicationRef(DataReference applicationRef) {
		this.applicationRef = applicationRef;
	}
	
	@Override
	public WorkflowInfoData getWorkflowInfo() {
		return workflowInfo;
	}

	@Override
	public void setWorkflowInfo(WorkflowInfoData workflowInfo) {
		this.workflowInfo = workflowInfo;
	}
	
	/**
	 * Returns the live list, so callers that add transitions change this case's list.
	 */
	public List<WorkflowTransitionData> getWorkflowTransitions() {
		return workflowTransitions;
	}

	public void setWorkflowTransitions(List<WorkflowTransitionData> workflowTransitions) {
		this.workflowTransitions = workflowTransitions;
	}

	/**
	 * Stored apart from name; neither is derived from the other.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Defaults to true, unlike the other show flags.
	 */
	public boolean isShowCaseName() {
		return showCaseName;
	}

	public void setShowCaseName(boolean showCaseName) {
		this.showCaseName = showCaseName;
	}

	/**
	 * Returns the same map that isSectionExpanded reads, so changes made through it affect later
	 * expansion checks.
	 */
	public Map<String, Boolean> getSectionVisibilities() {
		return sectionVisibilities;
	}

	public void setSectionVisibilities(Map<String, Boolean> sectionVisibilities) {
		this.sectionVisibilities = sectionVisibilities;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}
	
	public DataReference getRunAs() {
		return runAs;
	}

	public void setRunAs(DataReference runAs) {
		this.runAs = runAs;
	}

	/**
	 * Clears the update, delete, create, assign, move, copy, archive and classify flags listed
	 * below, then empties the permission set through setPermissions with a new empty set.
	 * allowedToAccess keeps its value. So do the knowledge base and panel discussion flags.
	 */
	public void revokeAllPermissions() {
		// Each line is an independent field write, so the order carries no meaning. A new
		// allowedTo flag has to be added here by hand for this method to revoke it.
		allowedToUpdate = false;
		allowedToUpdateAccessionInfo = false;
		allowedToUpdatePatientInfo = false;
		allowedToUpdateClinicalInfo = false;
		allowedToUpdateReferencesInfo = false;
		allowedToUpdateCaseDiagnosis = false;
		allowedToUpdateCaseGross = false;
		allowedToUpdateCaseMicroscopic = false;
		allowedToUpdateCaseOpinion = false;
		allowedToUpdateCasePermissions = false;
		allowedToUpdateCaseVisibilities = false;
		allowedToDelete = false;
		allowedToDeleteAllCases = false;
		allowedToAssignCase = false;
		allowedToAssignCaseToMe = false;
		allowedToCreateMedia = false;
		allowedToUploadMedia = false;
		allowedToDeleteMedia = false;
		allowedToUpdateMedia = false;
		allowedToUpdateAttribute  = false;
		allowedToCreateAttachment = false;
		allowedToUpdateAttachment = false;
		allowedToDeleteAttachment = false;
		allowedToCreateComment = false;
		allowedToUpdateComment = false;
		allowedToDeleteComment = false;
		allowedToCreateReview = false;
		allowedToUpdateReview = false;
		allowedToDeleteReview = false;
		allowedToArchive = false;
		allowedToUnarchive = false;
		allowedToClassify = false;
		allowedToMoveCase = false;
		allowedToCopyCase = false;
		
		// clear out the permissions list
		setPermissions(new HashSet<>());
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getPriorityName() {
		return priorityName;
	}

	public void setPriorityName(String priorityName) {
		this.priorityName = priorityName;
	}

	public String getPriorityNameKey() {
		return priorityNameKey;
	}

	public void setPriorityNameKey(String priorityNameKey) {
		this.priorityNameKey = priorityNameKey;
	}

	public String getPriorityStyle() {
		return priorityStyle;
	}

	public void setPriorityStyle(String priorityStyle) {
		this.priorityStyle = priorityStyle;
	}

	@Override
	public String getCreationUser() {
		return creationUser;
	}

	@Override
	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	@Override
	public Date getCreationDate() {
		return creationDate;
	}

	@Override
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public String getModificationUser() {
		return modificationUser;
	}

	@Override
	public void setModificationUser(String modificationUser) {
		this.modificationUser = modificationUser;
	}

	@Override
	public Date getModificationDate() {
		return modificationDate;
	}

	@Override
	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public long getAgeInHours() {
		return ageInHours;
	}

	public void setAgeInHours(long ageInHours) {
		this.ageInHours = ageInHours;
	}

	@Override
	public List<MediaData> getMedias() {
		// The view is read-only, but it reflects later changes to the list passed to setMedias. If
		// medias was set to null, the wrapping call throws a NullPointerException.
		return Collections.unmodifiableList(medias);
	}

	public void setMedias(List<MediaData> medias) {
		this.medias = medias;
	}

	public int getNbMedias() {
		return nbMedias;
	}

	public void setNbMedias(int nbMedias) {
		this.nbMedias = nbMedias;
	}

	/**
	 * Looks up an attribute value by its name; the lookup map is built on first use.
	 * 
	 * @param name: The attribute Name
	 * @return The attribute value.
	 */
	public AttributeValueData getAttributeValue(String name) {
		// The map is filled from attributeValues as it is at the first call after
		// setAttributeValues; later calls only read it. A name with no entry returns null.
		if (attributeValueMap == null) {
			// Built here rather than in setAttributeValues, so replacing the list stays cheap and
			// the index is paid for only when a lookup happens.
			attributeValueMap = new HashMap<>();

			for (AttributeValueData attributeValue : attributeValues) {
				// HashMap.put replaces on a repeated key, so the last value with a given name
				// wins. For example, values A named "x" then B named "x" make
				// getAttributeValue("x") return B.
				attributeValueMap.put(attributeValue.getName(), attributeValue);
			}
		}

		// A name not in the index, including one added to attributeValues after the index was
		// built, returns null.
		return attributeValueMap.get(name);
	}

	public Map<Integer, AttributeSectionData> getMultiAttributeValuesBySectionId() {
		return multiAttributeValuesBySectionId;
	}

	@Override
	public void setMultiAttributeValuesBySectionId(Map<Integer, AttributeSectionData> multiAttributeValuesBySectionId) {
		this.multiAttributeValuesBySectionId = multiAttributeValuesBySectionId;
	}

	/**
	 * gets the repeatFor multi attribute values for the section
	 * @param sectionId the id of the section
	 * @return the multi attribute values mapped to the given section id
	 */
	public List<MultiAttributeValueData> getMultiAttributeValuesBySectionId(int sectionId) {
			
		// sectionId is boxed to Integer for the lookup. A missing section yields a new empty list
		// each time, so callers can iterate without a null check, but adding to that list stores
		// nothing here.
		if (!multiAttributeValuesBySectionId.containsKey(sectionId)) {
			return new ArrayList<>(0);
		}
		
		// Returns what the section object supplies, which may be that object's own list rather
		// than a copy.
		return multiAttributeValuesBySectionId.get(sectionId).getAttributeValues();
	}
	
	/**
	 * gets the repeatFor multi attribute values for the section, where the name and value are not empty
	 * @param sectionId the id of the section
	 * @return the multi attribute values mapped to the given section id
	 */
	public List<MultiAttributeValueData> getReportMultiAttributeValuesBySectionId(int sectionId) {
			
		if (!nonEmptyMultiAttributeValuesBySectionId.containsKey(sectionId)) {
			return new ArrayList<>(0);
		}
		
		// Calls getAttributeValues(true), which is the only difference from
		// getNonEmptyMultiAttributeValuesBySectionId(int); both read the same map.
		return nonEmptyMultiAttributeValuesBySectionId.get(sectionId).getAttributeValues(true);
	}

	/**
	 * Collects the explanations of the reviews.
	 * 
	 * @return the explanation of each review
	 */
	public List<String> getExplanationList() {
		// A new list on each call, one entry per review in list order, with each explanation added
		// as returned, null included. No reviews gives an empty list.
		List<String> explanationList = new ArrayList<>();
		
		for(ReviewData reviewData : reviews) {
			explanationList.add(reviewData.getExplanation());
		}
		
		return explanationList;
	}
	/**
	 * Intentionally empty; the explanation list is derived from the reviews.
	 * 
	 * @param newExplanationList The new explanation list.
	 */
	public void setExplanationList(List<String> newExplanationList) {
	}

	public List<AttributeValueData> getAttributeValues() {
		return attributeValues;
	}

	@Override
	public void setAttributeValues(List<AttributeValueData> attributeValues) {
		// The list is replaced and the index dropped together; without the reset,
		// getAttributeValue would keep answering from the entries of the previous list.
		this.attributeValues = attributeValues;
		this.attributeValueMap = null;
	}

	public Map<Integer, AttributeSectionData> getNonEmptyMultiAttributeValuesBySectionId() {
		return nonEmptyMultiAttributeValuesBySectionId;
	}

	@Override
	public void setNonEmptyMultiAttributeValuesBySectionId(
			Map<Integer, AttributeSectionData> nonEmptyAttributeValuesBySectionId) {
		// The parameter name drops "Multi" but it fills the same field read by both non-empty
		// section lookups.
		nonEmptyMultiAttributeValuesBySectionId = nonEmptyAttributeValuesBySectionId;
	}
	
	public List<MultiAttributeValueData> getNonEmptyMultiAttributeValuesBySectionId(int sectionId) {
			
		if (!nonEmptyMultiAttributeValuesBySectionId.containsKey(sectionId)) {
			return new ArrayList<>(0);
		}
		
		return nonEmptyMultiAttributeValuesBySectionId.get(sectionId).getAttributeValues();
	}

	@Override
	public List<AttachmentData> getAttachments() {
		// Live list, unlike getMedias.
		return attachments;
	}
	
	public void setAttachments(List<AttachmentData> attachments) {
		this.attachments = attachments;
	}

	@Override
	public List<ReviewData> getReviews() {
		// Live list; the same list getExplanationList iterates.
		return reviews;
	}

	public void setReviews(List<ReviewData> reviews) {
		this.reviews = reviews;
	}

	/**
	 * Returns all reviews 
	 * @return List<ReviewData>
	 */
	public List<ReviewData> getAllReviews() {
		// Live list; not used by getExplanationList.
		return allReviews;
	}

	public void setAllReviews(List<ReviewData> allReviews) {
		this.allReviews = allReviews;
	}

	@Override
	public List<CommentData> getComments() {
		return comments;
	}

	public void setComments(List<CommentData> comments) {
		this.comments = comments;
	}

	public List<ChangeLogData> getChangeLogs() {
		return changeLogs;
	}

	public void setChangeLogs(List<ChangeLogData> changeLogs) {
		this.changeLogs = changeLogs;
	}
	
	public boolean isAllowedToUpdate() {
		return allowedToUpdate;
	}

	public void setAllowedToUpdate(boolean allowedToUpdate) {
		this.allowedToUpdate = allowedToUpdate;
	}

	public boolean isAllowedToUpdateCaseDiagnosis() {
		return allowedToUpdateCaseDiagnosis;
	}

	public void setAllowedToUpdateCaseDiagnosis(boolean allowedToUpdateCaseDiagnosis) {
		this.allowedToUpdateCaseDiagnosis = allowedToUpdateCaseDiagnosis;
	}

	public boolean isAllowedToAssignCaseToMe() {
		return allowedToAssignCaseToMe;
	}
	
	public void setAllowedToAssignCaseToMe(boolean allowedToAssignCaseToMe) {
		this.allowedToAssignCaseToMe = allowedToAssignCaseToMe;
	}

	public boolean isAllowedToDelete() {
		return allowedToDelete;
	}

	public void setAllowedToDelete(boolean allowedToDelete) {
		this.allowedToDelete = allowedToDelete;
	}

	public boolean isAllowedToDeleteAllCases() {
		return allowedToDeleteAllCases;
	}

	public void setAllowedToDeleteAllCases(boolean allowedToDeleteAllCases) {
		this.allowedToDeleteAllCases = allowedToDeleteAllCases;
	}

	public boolean isAllowedToAssignCase() {
		return allowedToAssignCase;
	}

	public void setAllowedToAssignCase(boolean allowedToAssignCase) {
		this.allowedToAssignCase = allowedToAssignCase;
	}

	public boolean isAllowedToCreateMedia() {
		return allowedToCreateMedia;
	}

	public void setAllowedToCreateMedia(boolean allowedToCreateMedia) {
		this.allowedToCreateMedia = allowedToCreateMedia;
	}	
	
	public boolean isAllowedToUploadMedia() {
		return allowedToUploadMedia;
	}

	public void setAllowedToUploadMedia(boolean allowedToUploadMedia) {
		this.allowedToUploadMedia = allowedToUploadMedia;
	}	
	
	public boolean isAllowedToDeleteMedia() {
		return allowedToDeleteMedia;
	}
	
	public boolean isAllowedToUpdateMedia() {
		return allowedToUpdateMedia;
	}
	
	public void setAllowedToUpdateMedia(boolean allowedToUpdateMedia) {
		this.allowedToUpdateMedia = allowedToUpdateMedia;
	}

	public void setAllowedToDeleteMedia(boolean allowedToDeleteMedia) {
		this.allowedToDeleteMedia = allowedToDeleteMedia;
	}

	public boolean isAllowedToUpdateAttribute() {
		return allowedToUpdateAttribute;
	}

	public void setAllowedToUpdateAttribute(boolean allowedToUpdateAttribute) {
		this.allowedToUpdateAttribute = allowedToUpdateAttribute;
	}

	public boolean isAllowedToCreateAttachment() {
		return allowedToCreateAttachment;
	}

	public void setAllowedToCreateAttachment(boolean allowedToCreateAttachment) {
		this.allowedToCreateAttachment = allowedToCreateAttachment;
	}

	public boolean isAllowedToUpdateAttachment() {
		return allowedToUpdateAttachment;
	}

	public void setAllowedToUpdateAttachment(boolean allowedToUpdateAttachment) {
		this.allowedToUpdateAttachment = allowedToUpdateAttachment;
	}

	public boolean isAllowedToDeleteAttachment() {
		return allowedToDeleteAttachment;
	}

	public void setAllowedToDeleteAttachment(boolean allowedToDeleteAttachment) {
		this.allowedToDeleteAttachment = allowedToDeleteAttachment;
	}

	public boolean isAllowedToCreateComment() {
		return allowedToCreateComment;
	}

	public void setAllowedToCreateComment(boolean allowedToCreateComment) {
		this.allowedToCreateComment = allowedToCreateComment;
	}

	public boolean isAllowedToUpdateComment() {
		return allowedToUpdateComment;
	}

	public void setAllowedToUpdateComment(boolean allowedToUpdateComment) {
		this.allowedToUpdateComment = allowedToUpdateComment;
	}

	public boolean isAllowedToDeleteComment() {
		return allowedToDeleteComment;
	}

	public void setAllowedToDeleteComment(boolean allowedToDeleteComment) {
		this.allowedToDeleteComment = allowedToDeleteComment;
	}

	public boolean isAllowedToCreateReview() {
		return allowedToCreateReview;
	}
	
	public void setAllowedToCreateReview(boolean allowedToCreateReview) {
		this.allowedToCreateReview = allowedToCreateReview;
	}

	public boolean isAllowedToUpdateReview() {
		return allowedToUpdateReview;
	}

	public void setAllowedToUpdateReview(boolean allowedToUpdateReview) {
		this.allowedToUpdateReview = allowedToUpdateReview;
	}

	public boolean isAllowedToDeleteReview() {
		return allowedToDeleteReview;
	}

	public void setAllowedToDeleteReview(boolean allowedToDeleteReview) {
		this.allowedToDeleteReview = allowedToDeleteReview;
	}
	
	public boolean isAllowedToMoveToKnowledgeBase() {
		return allowedToMoveToKnowledgeBase;
	}

	public void setAllowedToMoveToKnowledgeBase(boolean allowedToMoveToKnowledgeBase) {
		this.allowedToMoveToKnowledgeBase = allowedToMoveToKnowledgeBase;
	}

	public boolean isShowCaseTransitionLogs() {
		return showCaseTransitionLogs;
	}

	public void setShowCaseTransitionLogs(boolean showCaseTransitionLogs) {
		this.showCaseTransitionLogs = showCaseTransitionLogs;
	}
	
	public boolean isAllowedToArchive() {
		return allowedToArchive;
	}

	public void setAllowedToArchive(boolean allowedToArchive) {
		this.allowedToArchive = allowedToArchive;
	}
	public boolean isAllowedToUnarchive() {
		return allowedToUnarchive;
	}

	public void setAllowedToUnarchive(boolean allowedToUnarchive) {
		this.allowedToUnarchive = allowedToUnarchive;
	}
	public boolean isAllowedToUpdateCaseOpinion() {
		return allowedToUpdateCaseOpinion;
	}

	public void setAllowedToUpdateCaseOpinion(boolean allowedToUpdateCaseOpinion) {
		this.allowedToUpdateCaseOpinion = allowedToUpdateCaseOpinion;
	}

	public boolean isAllowedToClassify() {
		return allowedToClassify;
	}

	public void setAllowedToClassify(boolean allowedToClassify) {
		this.allowedToClassify = allowedToClassify;
	}
	
	public String getOpinionTypeNameKey() {
		return opinionTypeNameKey;
	}

	public void setOpinionTypeNameKey(String opinionTypeNameKey) {
		this.opinionTypeNameKey = opinionTypeNameKey;
	}
	
	public String getOpinionTypeName() {
		return opinionTypeName;
	}

	public void setOpinionTypeName(String opinionTypeName) {
		this.opinionTypeName = opinionTypeName;
	}
	
	public String getOpinionSpecialistGroupName() {
		return opinionSpecialistGroupName;
	}

	public void setOpinionSpecialistGroupName(String opinionSpecialistGroupName) {
		this.opinionSpecialistGroupName = opinionSpecialistGroupName;
	}

	public boolean isShowCaseOpinion() {
		return showCaseOpinion;
	}

	public void setShowCaseOpinion(boolean showCaseOpinion) {
		this.showCaseOpinion = showCaseOpinion;
	}

	public void setNamespace(String namespace) {
		// intentionally empty; the namespace is derived from the application
	}

	/**
	 * Returns /appName if the application's second dot-separated part is atlas or
	 * coursematerials, otherwise /secure/appName; falls back to /secure/knowledgebase.
	 * 
	 * @return the namespace of the application
	 */
	public String getNamespace() {
		try {
			// The dot is escaped because split takes a regular expression and a bare dot would
			// match every character. For example, "x.atlas.y" splits to [x, atlas, y] and yields
			// "atlas", while "x.foo" yields "foo". A value without a dot gives a one-element
			// array, so index 1 throws and the catch below applies.
			String appName = application.split("\\.")[1];
			// Case-sensitive: "x.atlas" returns "/atlas", but "x.Atlas" falls to the else branch
			// and returns "/secure/Atlas".
			if (APPLICATION_ATLAS.equals(appName) || APPLICATION_COURSEMATERIALS.equals(appName)) {
				return new StringBuilder("/").append(appName).toString();
			} else {
				return new StringBuilder("/secure/").append(appName).toString();
			}
		} catch (Exception e) {
			return "/secure/knowledgebase";
		}
	}
	
	public boolean isShowCaseOpinionRating() {
		return showCaseOpinionRating;
	}

	public void setShowCaseOpinionRating(boolean showCaseOpinionRating) {
		this.showCaseOpinionRating = showCaseOpinionRating;
	}
	
	public boolean isAllowedToUpdateCasePermissions() {
		return allowedToUpdateCasePermissions;
	}

	public void setAllowedToUpdateCasePermissions(boolean allowedToUpdateCasePermissions) {
		this.allowedToUpdateCasePermissions = allowedToUpdateCasePermissions;
	}

	@Override
	public int getReadPermissions() {
		return readPermissions;
	}

	@Override
	public void setReadPermissions(int readPermissions) {
		this.readPermissions = readPermissions;
	}

	@Override
	public int getWritePermissions() {
		return writePermissions;
	}

	@Override
	public void setWritePermissions(int writePermissions) {
		this.writePermissions = writePermissions;
	}

	public int getAclPermissions() {
		return aclPermissions;
	}

	public void setAclPermissions(int aclPermissions) {
		this.aclPermissions = aclPermissions;
	}

	/**
	 * Values 1 and 3 both give "limitedAccess" and 2 gives "publicAccess". Every other value,
	 * including the default 0 and any negative number, gives "privateAccess".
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
	 * Intentionally empty; the value is derived from the ACL permissions.
	 * @param aclPermissionsVerbose The string representation of ACL rights.
	 */
	public void setAclPermissionsVerbose(String aclPermissionsVerbose) {
		
	}

	@Override
	public Integer[] getReadACLGroupIds() {
		return readACLGroupIds;
	}

	@Override
	public void setReadACLGroupIds(Integer[] readACLGroupIds) {
		this.readACLGroupIds = readACLGroupIds;
	}

	@Override
	public Integer[] getReadACLUserIds() {
		return readACLUserIds;
	}

	@Override
	public void setReadACLUserIds(Integer[] readACLUserIds) {
		this.readACLUserIds = readACLUserIds;
	}

	@Override
	public Integer[] getWriteACLGroupIds() {
		return writeACLGroupIds;
	}

	@Override
	public void setWriteACLGroupIds(Integer[] writeACLGroupIds) {
		this.writeACLGroupIds = writeACLGroupIds;
	}

	@Override
	public Integer[] getWriteACLUserIds() {
		return writeACLUserIds;
	}

	@Override
	public void setWriteACLUserIds(Integer[] writeACLUserIds) {
		this.writeACLUserIds = writeACLUserIds;
	}

	public DataReference getAttributeTemplateRef() {
		return attributeTemplateRef;
	}

	public void setAttributeTemplateRef(DataReference attributeTemplateRef) {
		this.attributeTemplateRef = attributeTemplateRef;
	}
	
	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getFolderType() {
		return folderType;
	}

	public void setFolderType(int folderType) {
		this.folderType = folderType;
	}

	public String getPanelName() {
		return panelName;
	}

	public void setPanelName(String panelName) {
		this.panelName = panelName;
	}

	public List<DataReference> getPathFolders() {
		return pathFolders;
	}

	public void setPathFolders(List<DataReference> pathFolders) {
		this.pathFolders = pathFolders;
	}

	public boolean isShowCaseComments() {
		return showCaseComments;
	}

	public void setShowCaseComments(boolean showCaseComments) {
		this.showCaseComments = showCaseComments;
	}

	public String getCaseQuestionKey() {
		return caseQuestionKey;
	}

	public void setCaseQuestionKey(String caseQuestionKey) {
		this.caseQuestionKey = caseQuestionKey;
	}
	
	public String getCaseQuestion() {
		return caseQuestion;
	}

	public void setCaseQuestion(String caseQuestion) {
		this.caseQuestion = caseQuestion;
	}

	public List<DiagnosisVoteData> getDiagnosisVotes() {
		return diagnosisVotes;
	}

	public void setDiagnosisVotes(List<DiagnosisVoteData> diagnosisVotes) {
		this.diagnosisVotes = diagnosisVotes;
	}
	
	public boolean isShowCaseDiagnosisVotes() {
		return showCaseDiagnosisVotes;
	}

	public void setShowCaseDiagnosisVotes(boolean showCaseDiagnosisVotes) {
		this.showCaseDiagnosisVotes = showCaseDiagnosisVotes;
	}
	
	public boolean isAllowedToAccess() {
		return allowedToAccess;
	}

	public void setAllowedToAccess(boolean allowedToAccess) {
		this.allowedToAccess = allowedToAccess;
	}

	public boolean isAllowedToMoveCase() {
		return allowedToMoveCase;
	}

	public void setAllowedToMoveCase(boolean allowedToMoveCase) {
		this.allowedToMoveCase = allowedToMoveCase;
	}
	
	public boolean isAllowedToCopyCase() {
		return allowedToCopyCase;
	}

	public void setAllowedToCopyCase(boolean allowedToCopyCase) {
		this.allowedToCopyCase = allowedToCopyCase;
	}

	public boolean isShowCaseClinicalInfo() {
		return showCaseClinicalInfo;
	}

	public void setShowCaseClinicalInfo(boolean showCaseClinicalInfo) {
		this.showCaseClinicalInfo = showCaseClinicalInfo;
	}

	public boolean isShowCaseDiagnosisInfo() {
		return showCaseDiagnosisInfo;
	}

	public void setShowCaseDiagnosisInfo(boolean showCaseDiagnosisInfo) {
		this.showCaseDiagnosisInfo = showCaseDiagnosisInfo;
	}

	public boolean isShowCaseDiagnosisVote() {
		return showCaseDiagnosisVote;
	}

	public void setShowCaseDiagnosisVote(boolean showCaseDiagnosisVote) {
		this.showCaseDiagnosisVote = showCaseDiagnosisVote;
	}

	public boolean isShowCaseAttributes() {
		return showCaseAttributes;
	}

	public void setShowCaseAttributes(boolean showCaseAttributes) {
		this.showCaseAttributes = showCaseAttributes;
	}

	public boolean isShowCaseAttachments() {
		return showCaseAttachments;
	}

	public void setShowCaseAttachments(boolean showCaseAttachments) {
		this.showCaseAttachments = showCaseAttachments;
	}

	public boolean isShowMediaInfo() {
		return showMediaInfo;
	}

	public void setShowMediaInfo(boolean showMediaInfo) {
		this.showMediaInfo = showMediaInfo;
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

	public boolean isShowMediaAnnotations() {
		return showMediaAnnotations;
	}

	public void setShowMediaAnnotations(boolean showMediaAnnotations) {
		this.showMediaAnnotations = showMediaAnnotations;
	}
	
	public List<EntityVisibilityData> getReadOnlyAccess() {
		// Read-only view; the list passed to setReadOnlyAccess is kept as is, so the caller's
		// later changes still show through.
		return Collections.unmodifiableList(readOnlyAccess);
	}

	public void setReadOnlyAccess(List<EntityVisibilityData> readOnlyAccess) {
		this.readOnlyAccess = readOnlyAccess;
	}

	public List<AccessionNumberData> getAccessionNumbers() {
		return accessionNumbers;
	}

	public void setAccessionNumbers(List<AccessionNumberData> accessionNumbers) {
		this.accessionNumbers = accessionNumbers;
	}

	public List<AccessionNumberData> getOtherUserAccessionNumbers() {
		return otherUserAccessionNumbers;
	}

	public void setOtherUserAccessionNumbers(List<AccessionNumberData> otherUserAccessionNumbers) {
		this.otherUserAccessionNumbers = otherUserAccessionNumbers;
	}

	public AccessionNumberData getCaseAccessionNumber() {
		return caseAccessionNumber;
	}

	public void setCaseAccessionNumber(AccessionNumberData caseAccessionNumber) {
		this.caseAccessionNumber = caseAccessionNumber;
	}

	public AccessionNumberData getCurrentUserAccessionNumber() {
		return currentUserAccessionNumber;
	}

	public void setCurrentUserAccessionNumber(AccessionNumberData currentUserAccessionNumber) {
		this.currentUserAccessionNumber = currentUserAccessionNumber;
	}

	public List<DataReference> getReadWriteAccess() {
		return readWriteAccess;
	}

	public void setReadWriteAccess(List<DataReference> readWriteAccess) {
		this.readWriteAccess = readWriteAccess;
	}

	public boolean isShowCaseReferences() {
		return showCaseReferences;
	}

	public void setShowCaseReferences(boolean showCaseReferences) {
		this.showCaseReferences = showCaseReferences;
	}

	public boolean isShowCasePatientRestrictedInfo() {
		return showCasePatientRestrictedInfo;
	}

	public void setShowCasePatientRestrictedInfo(boolean showCasePatientRestrictedInfo) {
		this.showCasePatientRestrictedInfo = showCasePatientRestrictedInfo;
	}

	public boolean isShowCasePatientInfo() {
		return showCasePatientInfo;
	}
	
	public void setShowCasePatientInfo(boolean showCasePatientInfo) {
		this.showCasePatientInfo = showCasePatientInfo;
	}

	public boolean isShowMediaFilename() {
		return showMediaFilename;
	}

	public void setShowMediaFilename(boolean showMediaFilename) {
		this.showMediaFilename = showMediaFilename;
	}

	public boolean isShowCaseMedias() {
		return showCaseMedias;
	}

	public void setShowCaseMedias(boolean showCaseMedias) {
		this.showCaseMedias = showCaseMedias;
	}
	
	public boolean isShowMediaAnnotationTitles() {
		return showMediaAnnotationTitles;
	}

	public void setShowMediaAnnotationTitles(boolean showMediaAnnotationTitles) {
		this.showMediaAnnotationTitles = showMediaAnnotationTitles;
	}

	public boolean isShowMediaAnnotationDescriptions() {
		return showMediaAnnotationDescriptions;
	}

	public void setShowMediaAnnotationDescriptions(boolean showMediaAnnotationDescriptions) {
		this.showMediaAnnotationDescriptions = showMediaAnnotationDescriptions;
	}
	
	public boolean isAllowedToUpdateCaseVisibilities() {
		return allowedToUpdateCaseVisibilities;
	}

	public void setAllowedToUpdateCaseVisibilities(boolean allowedToUpdateCaseVisibilities) {
		this.allowedToUpdateCaseVisibilities = allowedToUpdateCaseVisibilities;
	}

	public long getDueDateInDays() {
		return dueDateInDays;
	}

	public void setDueDateInDays(long dueDateInDays) {
		this.dueDateInDays = dueDateInDays;
	}

	public SiteData getSite() {
		return site;
	}

	public void setSite(SiteData site) {
		this.site = site;
	}

	public boolean isShowSiteInfo() {
		return showSiteInfo;
	}

	public void setShowSiteInfo(boolean showSiteInfo) {
		this.showSiteInfo = showSiteInfo;
	}

	public boolean isShowCasePermissions() {
		return showCasePermissions;
	}

	public void setShowCasePermissions(boolean showCasePermissions) {
		this.showCasePermissions = showCasePermissions;
	}

	public boolean isAllowedToUpdateCaseMicroscopic() {
		return allowedToUpdateCaseMicroscopic;
	}

	public void setAllowedToUpdateCaseMicroscopic(boolean allowedToUpdateCaseMicroscopic) {
		this.allowedToUpdateCaseMicroscopic = allowedToUpdateCaseMicroscopic;
	}

	public boolean isAllowedToUpdateCaseGross() {
		return allowedToUpdateCaseGross;
	}

	public void setAllowedToUpdateCaseGross(boolean allowedToUpdateCaseGross) {
		this.allowedToUpdateCaseGross = allowedToUpdateCaseGross;
	}

	public boolean isAllowedToUpdatePatientInfo() {
		return allowedToUpdatePatientInfo;
	}

	public boolean isAllowedToUpdateClinicalInfo() {
		return allowedToUpdateClinicalInfo;
	}

	public void setAllowedToUpdatePatientInfo(boolean allowedToUpdatePatientInfo) {
		this.allowedToUpdatePatientInfo = allowedToUpdatePatientInfo;
	}

	public void setAllowedToUpdateClinicalInfo(boolean allowedToUpdateClinicalInfo) {
		this.allowedToUpdateClinicalInfo = allowedToUpdateClinicalInfo;
	}
	
	public boolean isAllowedToUpdateReferencesInfo() {
		return allowedToUpdateReferencesInfo;
	}

	public void setAllowedToUpdateReferencesInfo(boolean allowedToUpdateReferencesInfo) {
		this.allowedToUpdateReferencesInfo = allowedToUpdateReferencesInfo;
	}
	
	public boolean isOpinionBiased() {
		// Exact, case-sensitive match. The && short-circuits, so equals runs only after the
		// emptiness check passes. A key of "opinionType.unbias" returns false here and true from
		// isOpinionUnBiased, so the two can never both be true.
		return !StringUtils.isEmpty(opinionTypeNameKey) && (opinionTypeNameKey.equals("opinionType.bias"));
	}
	
	/**
	 * Intentionally empty; the value is derived from the opinion type name key.
	 * 
	 * @param bias
	 */
	public void setOpinionBiased(boolean bias) {
	}

	public boolean isOpinionUnBiased() {
		// Mirrors isOpinionBiased with the other key; any key other than these two makes both
		// methods return false.
		return !StringUtils.isEmpty(opinionTypeNameKey) && (opinionTypeNameKey.equals("opinionType.unbias"));		
	}

	/**
	 * Intentionally empty; the value is derived from the opinion type name key.
	 * 
	 * @param unbias
	 */
	public void setOpinionUnBiased(boolean unbias) {
	}

	public Integer getAttachmentCountForCurrentUser() {
		return attachmentCountForCurrentUser;
	}

	public void setAttachmentCountForCurrentUser(Integer attachmentCountForCurrentUser) {
		this.attachmentCountForCurrentUser = attachmentCountForCurrentUser;
	}

	public boolean isShowCaseGrossDescription() {
		return showCaseGrossDescription;
	}
	
	public void setShowCaseGrossDescription(boolean showCaseGrossDescription) {
		this.showCaseGrossDescription = showCaseGrossDescription;
	}
	
	public boolean isShowCaseMicroscopicDescription() {
		return showCaseMicroscopicDescription;
	}

	public void setShowCaseMicroscopicDescription(boolean showCaseMicroscopicDescription) {
		this.showCaseMicroscopicDescription = showCaseMicroscopicDescription;
	}

	public boolean isAllowedToMoveToPanelDiscussion() {
		return allowedToMoveToPanelDiscussion;
	}

	public void setAllowedToMoveToPanelDiscussion(boolean allowedToMoveToPanelDiscussion) {
		this.allowedToMoveToPanelDiscussion = allowedToMoveToPanelDiscussion;
	}

	public List<MultiAttributeValueData> getNonEmptyMultiAttributeValues() {
		return nonEmptyMultiAttributeValues;
	}

	@Override
	public void setNonEmptyMultiAttributeValues(List<MultiAttributeValueData> nonEmptyMultiAttributeValues) {
		this.nonEmptyMultiAttributeValues = nonEmptyMultiAttributeValues;
	}

	public List<MultiAttributeValueData> getMultiAttributeValues() {
		return multiAttributeValues;
	}

	@Override
	public void setMultiAttributeValues(List<MultiAttributeValueData> multiAttributeValues) {
		this.multiAttributeValues = multiAttributeValues;
	}

	public List<AttributeValueData> getNonEmptyAttributeValues() {
		return nonEmptyAttributeValues;
	}

	@Override
	public void setNonEmptyAttributeValues(List<AttributeValueData> nonEmptyAttributeValues) {
		this.nonEmptyAttributeValues = nonEmptyAttributeValues;
	}

	public List<AttributeValueData> getEmptyAttributeValues() {
		return emptyAttributeValues;
	}

	@Override
	public void setEmptyAttributeValues(List<AttributeValueData> emptyAttributeValues) {
		this.emptyAttributeValues = emptyAttributeValues;
	}

	public Integer getCreationUserId() {
		return creationUserId;
	}

	public void setCreationUserId(Integer creationUserId) {
		this.creationUserId = creationUserId;
	}

	public boolean isAllowedToUpdateAccessionInfo() {
		return allowedToUpdateAccessionInfo;
	}

	public void setAllowedToUpdateAccessionInfo(boolean allowedToUpdateAccessionInfo) {
		this.allowedToUpdateAccessionInfo = allowedToUpdateAccessionInfo;
	}

	public boolean isReportsUseDerivedImages() {
		return reportsUseDerivedImages;
	}

	public void setReportsUseDerivedImages(boolean reportsUseDerivedImages) {
		this.reportsUseDerivedImages = reportsUseDerivedImages;
	}

	public int getNbDerivedImages() {
		return nbDerivedImages;
	}

	public void setNbDerivedImages(int nbDerivedImages) {
		this.nbDerivedImages = nbDerivedImages;
	}

	public String getGrossDescriptionInformation() {
		return grossDescriptionInformation;
	}

	public void setGrossDescriptionInformation(String grossDescriptionInformation) {
		this.grossDescriptionInformation = grossDescriptionInformation;
	}

	public String getMicroscopicDescriptionInformation() {
		return microscopicDescriptionInformation;
	}

	public void setMicroscopicDescriptionInformation(String microscopicDescriptionInformation) {
		this.microscopicDescriptionInformation = microscopicDescriptionInformation;
	}

	public String getCaseUniqueId() {
		return caseUniqueId;
	}

	public void setCaseUniqueId(String caseUniqueId) {
		this.caseUniqueId = caseUniqueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns -1 (NOT_ASSIGNED) until setAssignedToGroupId runs; the same holds for
	 * getAssignedToUserId.
	 */
	public int getAssignedToGroupId() {
		return assignedToGroupId;
	}

	public void setAssignedToGroupId(int assignedToGroupId) {
		this.assignedToGroupId = assignedToGroupId;
	}

	public int getAssignedToUserId() {
		return assignedToUserId;
	}

	public void setAssignedToUserId(int assignedToUserId) {
		this.assignedToUserId = assignedToUserId;
	}

	public DataReference getPriorityRef() {
		return priorityRef;
	}

	public void setPriorityRef(DataReference priorityRef) {
		this.priorityRef = priorityRef;
	}

	public int getPriorityId() {
		return priorityId;
	}

	public void setPriorityId(int priorityId) {
		this.priorityId = priorityId;
	}

	public String getAccessionId() {
		return accessionId;
	}

	public void setAccessionId(String accessionId) {
		this.accessionId = accessionId;
	}

	public boolean hasAccessionId() {		
		// No trimming is done: null and "" return false, but a single space has length 1 and
		// returns true.
		return accessionId != null && accessionId.length() > 0;
	}
	
	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public String getPatientGender() {
		return patientGender;
	}

	public void setPatientGender(String patientGender) {
		this.patientGender = patientGender;
	}

	public String getClinicalInformation() {
		return clinicalInformation;
	}

	public void setClinicalInformation(String clinicalInformation) {
		this.clinicalInformation = clinicalInformation;
	}

	public String getDiagnosisInformation() {
		return diagnosisInformation;
	}

	public void setDiagnosisInformation(String diagnosisInformation) {
		this.diagnosisInformation = diagnosisInformation;
	}

	public String getOpinionType() {
		return opinionType;
	}

	public void setOpinionType(String opinionType) {
		this.opinionType = opinionType;
	}

	public Integer getAttributeTemplateId() {
		return attributeTemplateId;
	}

	public void setAttributeTemplateId(Integer attributeTemplateId) {
		this.attributeTemplateId = attributeTemplateId;
	}

	public Integer getFolderId() {
		return folderId;
	}

	public void setFolderId(Integer folderId) {
		this.folderId = folderId;
	}

	public Integer getPanelId() {
		return panelId;
	}

	public void setPanelId(Integer panelId) {
		this.panelId = panelId;
	}

	public String getReferences() {
		return references;
	}

	public void setReferences(String references) {
		this.references = references;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * Overrides an interface method, but only stores and returns the text; it is not formatted
	 * from dueDate here.
	 */
	@Override
	public String getDueDateText() {
		return dueDateText;
	}

	@Override
	public void setDueDateText(String dueDateText) {
		this.dueDateText = dueDateText;
	}

	public Integer getSiteId() {
		return siteId;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	@Override
	public boolean isNewToUser() {
		return isNewToUser;
	}

	@Override
	public void setNewToUser(boolean isNewToUser) {
		this.isNewToUser = isNewToUser;
	}

	@Override
	public boolean isModifiedSinceLastView() {
		return isModifiedSinceLastView;
	}


	@Override
	public void setModifiedSinceLastView(boolean isModifiedSinceLastView) {
		this.isModifiedSinceLastView = isModifiedSinceLastView;
	}

	@Override
	public Date getLastViewedDate() {
		return lastViewedDate;
	}

	@Override
	public void setLastViewedDate(Date lastViewedDate) {
		this.lastViewedDate = lastViewedDate;
	}
	
	
	/**
	 * Pass MyOptional.absent() to clear the user preference; isSectionExpanded calls isPresent on
	 * this field, so a null would fail there.
	 */
	public void setSectionVisibilityUserPreferenceExpandAll(MyOptional<Boolean> sectionVisibilityUserPreferenceExpandAll) {
		this.sectionVisibilityUserPreferenceExpandAll = sectionVisibilityUserPreferenceExpandAll;
	}
	
	public void setSectionVisibilitySiteConfigurationExpandAll(boolean sectionVisibilitySiteConfigurationExpandAll) {
		this.sectionVisibilitySiteConfigurationExpandAll = sectionVisibilitySiteConfigurationExpandAll;
	}
	
	/**
	 * Single read point for the site-wide fallback used by isSectionExpanded.
	 */
	private boolean getVisibilityFromSiteConfiguration() {
		return this.sectionVisibilitySiteConfigurationExpandAll;
	}
	
	// per-section setting first, then the user's expand-all preference, then the site configuration
	public boolean isSectionExpanded(String sectionName) {
		// A missing key and a key mapped to null both count as not configured and fall through to
		// the user preference.
		Boolean individualSectionVisibility = this.sectionVisibilities.get(sectionName);
		boolean isIndividualSectionVisibilityConfiguredByUser = individualSectionVisibility != null;
		if (isIndividualSectionVisibilityConfiguredByUser) {
			// Auto-unboxed; safe here because the null case was excluded on the previous line.
			return individualSectionVisibility;
		}
		// For example, with sectionVisibilities {gross: false}, no user preference and the site
		// flag true, "gross" returns false and "clinical" returns true. With a present user
		// preference of false, "clinical" returns false whatever the site flag holds.
		if(!sectionVisibilityUserPreferenceExpandAll.isPresent()) {
			return getVisibilityFromSiteConfiguration();
		}
		return sectionVisibilityUserPreferenceExpandAll.get();
	}
}
