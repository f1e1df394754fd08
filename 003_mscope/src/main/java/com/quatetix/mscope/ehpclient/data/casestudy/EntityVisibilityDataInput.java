/*
 * Carries visibility choices as plain boolean pairs: one pair for each item of a case or of its
 * media, plus a setAll/showAll pair for the whole set. In each pair, a field starting with "set"
 * sits beside a field starting with "show" for the same item. Every field has its own is/set
 * accessor, which reads or writes only that one field. There is no constructor or logic linking
 * the fields, so a new instance has every flag false and nothing here checks that a "show" value
 * comes with its "set" flag.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

public class EntityVisibilityDataInput {
	
	/**
	 * setAll is separate storage; setting it leaves every per-item field unchanged, and each
	 * per-item pair keeps whatever value it was given.
	 */
	private boolean setAll;
	/**
	 * showAll starts false along with setAll, so an instance built without calling either setter
	 * carries false for both.
	 */
	private boolean showAll;
	
	// set of flags
	
	private boolean setShowCaseClinicalInfo;
	/**
	 * Partner of setShowCaseClinicalInfo just above; the case group that starts here declares nine
	 * items, each with its "set" field directly before its "show" field.
	 */
	private boolean showCaseClinicalInfo;
	private boolean setShowCaseGrossDescription;
	private boolean showCaseGrossDescription;
	private boolean setShowCaseMicroscopicDescription;
	private boolean showCaseMicroscopicDescription;
	private boolean setShowCaseReferences;
	private boolean showCaseReferences;
	private boolean setShowCaseDiagnosisInfo;
	private boolean showCaseDiagnosisInfo;
	private boolean setShowCaseDiagnosisVote;
	private boolean showCaseDiagnosisVote;
	private boolean setShowCaseAttributes;
	private boolean showCaseAttributes;
	private boolean setShowCaseAttachments;
	private boolean showCaseAttachments;
	private boolean setShowCaseComments;
	private boolean showCaseComments;	
	
	/**
	 * Media group of seven items, using the same set-then-show layout as the case group.
	 * Annotation titles and annotation descriptions each have their own pair, separate from the
	 * pair for annotations as a whole, and nothing here makes them depend on it.
	 */
	private boolean setShowMediaFilename;
	private boolean showMediaFilename;
	private boolean setShowMediaInfo;
	private boolean showMediaInfo;
	private boolean setShowMediaMscopeAttributes;
	private boolean showMediaMscopeAttributes;
	private boolean setShowMediaImageAttributes;
	private boolean showMediaImageAttributes;
	private boolean setShowMediaAnnotations;
	private boolean showMediaAnnotations;
	private boolean setShowMediaAnnotationTitles;
	private boolean showMediaAnnotationTitles;
	private boolean setShowMediaAnnotationDescriptions;
	private boolean showMediaAnnotationDescriptions;

	// getter-setters
	
	public boolean isSetAll() {
		return setAll;
	}

	/**
	 * Under JavaBeans naming, a boolean field called setAll gets the accessors isSetAll and
	 * setSetAll, so the property name is setAll; the same doubled "set" repeats for every
	 * set-prefixed field below.
	 */
	public void setSetAll(boolean setAll) {
		this.setAll = setAll;
	}
	

	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}
	

	/**
	 * For example, the field setShowCaseClinicalInfo is read by isSetShowCaseClinicalInfo and
	 * written by setSetShowCaseClinicalInfo. Its partner showCaseClinicalInfo uses
	 * isShowCaseClinicalInfo and setShowCaseClinicalInfo. Renaming either field means renaming
	 * both of its methods to keep the property names matching.
	 */
	public boolean isSetShowCaseClinicalInfo() {
		return setShowCaseClinicalInfo;
	}

	public void setSetShowCaseClinicalInfo(boolean setShowCaseClinicalInfo) {
		this.setShowCaseClinicalInfo = setShowCaseClinicalInfo;
	}
	

	public boolean isShowCaseClinicalInfo() {
		return showCaseClinicalInfo;
	}

	/**
	 * This method writes showCaseClinicalInfo, not the field named setShowCaseClinicalInfo; that
	 * field is written only through setSetShowCaseClinicalInfo.
	 */
	public void setShowCaseClinicalInfo(boolean showCaseClinicalInfo) {
		this.showCaseClinicalInfo = showCaseClinicalInfo;
	}

	public boolean isSetShowCaseReferences() {
		return setShowCaseReferences;
	}

	public void setSetShowCaseReferences(boolean setShowCaseReferences) {
		this.setShowCaseReferences = setShowCaseReferences;
	}
	

	public boolean isShowCaseReferences() {
		return showCaseReferences;
	}

	public void setShowCaseReferences(boolean showCaseReferences) {
		this.showCaseReferences = showCaseReferences;
	}

	public boolean isSetShowCaseDiagnosisInfo() {
		return setShowCaseDiagnosisInfo;
	}

	public void setSetShowCaseDiagnosisInfo(boolean setShowCaseDiagnosisInfo) {
		this.setShowCaseDiagnosisInfo = setShowCaseDiagnosisInfo;
	}
	

	public boolean isShowCaseDiagnosisInfo() {
		return showCaseDiagnosisInfo;
	}

	public void setShowCaseDiagnosisInfo(boolean showCaseDiagnosisInfo) {
		this.showCaseDiagnosisInfo = showCaseDiagnosisInfo;
	}

	public boolean isSetShowCaseDiagnosisVote() {
		return setShowCaseDiagnosisVote;
	}

	public void setSetShowCaseDiagnosisVote(boolean setShowCaseDiagnosisVote) {
		this.setShowCaseDiagnosisVote = setShowCaseDiagnosisVote;
	}
	

	public boolean isShowCaseDiagnosisVote() {
		return showCaseDiagnosisVote;
	}

	public void setShowCaseDiagnosisVote(boolean showCaseDiagnosisVote) {
		this.showCaseDiagnosisVote = showCaseDiagnosisVote;
	}
	

	public boolean isSetShowCaseAttributes() {
		return setShowCaseAttributes;
	}

	public void setSetShowCaseAttributes(boolean setShowCaseAttributes) {
		this.setShowCaseAttributes = setShowCaseAttributes;
	}

	public boolean isShowCaseAttributes() {
		return showCaseAttributes;
	}

	public void setShowCaseAttributes(boolean showCaseAttributes) {
		this.showCaseAttributes = showCaseAttributes;
	}
	

	public boolean isSetShowCaseAttachments() {
		return setShowCaseAttachments;
	}

	public void setSetShowCaseAttachments(boolean setShowCaseAttachments) {
		this.setShowCaseAttachments = setShowCaseAttachments;
	}

	public boolean isShowCaseAttachments() {
		return showCaseAttachments;
	}

	public void setShowCaseAttachments(boolean showCaseAttachments) {
		this.showCaseAttachments = showCaseAttachments;
	}
	

	/**
	 * The media filename accessors appear show-first, unlike their neighbours. Method order has no
	 * effect, so pairs are matched by name only.
	 */
	public boolean isShowMediaFilename() {
		return showMediaFilename;
	}

	public void setShowMediaFilename(boolean showMediaFilename) {
		this.showMediaFilename = showMediaFilename;
	}
	

	public boolean isSetShowMediaFilename() {
		return setShowMediaFilename;
	}

	public void setSetShowMediaFilename(boolean setShowMediaFilename) {
		this.setShowMediaFilename = setShowMediaFilename;
	}

	public boolean isSetShowMediaInfo() {
		return setShowMediaInfo;
	}

	public void setSetShowMediaInfo(boolean setShowMediaInfo) {
		this.setShowMediaInfo = setShowMediaInfo;
	}
	

	public boolean isShowMediaInfo() {
		return showMediaInfo;
	}

	public void setShowMediaInfo(boolean showMediaInfo) {
		this.showMediaInfo = showMediaInfo;
	}

	public boolean isSetShowMediaMscopeAttributes() {
		return setShowMediaMscopeAttributes;
	}

	public void setSetShowMediaMscopeAttributes(boolean setShowMediaMscopeAttributes) {
		this.setShowMediaMscopeAttributes = setShowMediaMscopeAttributes;
	}
	

	public boolean isShowMediaMscopeAttributes() {
		return showMediaMscopeAttributes;
	}

	public void setShowMediaMscopeAttributes(boolean showMediaMscopeAttributes) {
		this.showMediaMscopeAttributes = showMediaMscopeAttributes;
	}

	public boolean isSetShowMediaImageAttributes() {
		return setShowMediaImageAttributes;
	}

	public void setSetShowMediaImageAttributes(boolean setShowMediaImageAttributes) {
		this.setShowMediaImageAttributes = setShowMediaImageAttributes;
	}
	

	public boolean isShowMediaImageAttributes() {
		return showMediaImageAttributes;
	}

	public void setShowMediaImageAttributes(boolean showMediaImageAttributes) {
		this.showMediaImageAttributes = showMediaImageAttributes;
	}

	public boolean isSetShowMediaAnnotations() {
		return setShowMediaAnnotations;
	}

	public void setSetShowMediaAnnotations(boolean setShowMediaAnnotations) {
		this.setShowMediaAnnotations = setShowMediaAnnotations;
	}
	

	public boolean isShowMediaAnnotations() {
		return showMediaAnnotations;
	}

	public void setShowMediaAnnotations(boolean showMediaAnnotations) {
		this.showMediaAnnotations = showMediaAnnotations;
	}

	public boolean isSetShowMediaAnnotationTitles() {
		return setShowMediaAnnotationTitles;
	}

	public void setSetShowMediaAnnotationTitles(boolean setShowMediaAnnotationTitles) {
		this.setShowMediaAnnotationTitles = setShowMediaAnnotationTitles;
	}
	

	public boolean isShowMediaAnnotationTitles() {
		return showMediaAnnotationTitles;
	}

	public void setShowMediaAnnotationTitles(boolean showMediaAnnotationTitles) {
		this.showMediaAnnotationTitles = showMediaAnnotationTitles;
	}

	public boolean isSetShowMediaAnnotationDescriptions() {
		return setShowMediaAnnotationDescriptions;
	}

	public void setSetShowMediaAnnotationDescriptions(boolean setShowMediaAnnotationDescriptions) {
		this.setShowMediaAnnotationDescriptions = setShowMediaAnnotationDescriptions;
	}
	

	public boolean isShowMediaAnnotationDescriptions() {
		return showMediaAnnotationDescriptions;
	}

	public void setShowMediaAnnotationDescriptions(boolean showMediaAnnotationDescriptions) {
		this.showMediaAnnotationDescriptions = showMediaAnnotationDescriptions;
	}	
	
	/**
	 * The gross and microscopic description accessors sit here, after the media accessors and
	 * interleaved with each other, although their fields are declared in the case group; each
	 * still touches only its own field.
	 */
	public boolean isSetShowCaseGrossDescription() {
			return setShowCaseGrossDescription;
		}
	
	public void setSetShowCaseGrossDescription(boolean setShowCaseGrossDescription) {
			this.setShowCaseGrossDescription = setShowCaseGrossDescription;
		}
	
	public boolean isShowCaseMicroscopicDescription() {
		return showCaseMicroscopicDescription;
	}
	
	public void setShowCaseMicroscopicDescription(boolean showCaseMicroscopicDescription) {
		this.showCaseMicroscopicDescription = showCaseMicroscopicDescription;
	}
	public boolean isSetShowCaseMicroscopicDescription() {
			return setShowCaseMicroscopicDescription;
		}
	
	public void setSetShowCaseMicroscopicDescription(boolean setShowCaseMicroscopicDescription) {
			this.setShowCaseMicroscopicDescription = setShowCaseMicroscopicDescription;
		}
	
	public boolean isShowCaseGrossDescription() {
			return showCaseGrossDescription;
		}
	
	public void setShowCaseGrossDescription(boolean showCaseGrossDescription) {
			this.showCaseGrossDescription = showCaseGrossDescription;
		}
	
	/**
	 * The comments pair closes the case group declared at the top, and its accessors follow the
	 * same is/set scheme.
	 */
	public boolean isSetShowCaseComments() {
		return setShowCaseComments;
	}
	
	public void setSetShowCaseComments(boolean setShowCaseComments) {
		this.setShowCaseComments = setShowCaseComments;
	}
	
	public boolean isShowCaseComments() {
		return showCaseComments;
	}
	
	/**
	 * This stores into showCaseComments only; the comments "set" flag changes only through
	 * setSetShowCaseComments.
	 */
	public void setShowCaseComments(boolean showCaseComments) {
		this.showCaseComments = showCaseComments;
	}

}
