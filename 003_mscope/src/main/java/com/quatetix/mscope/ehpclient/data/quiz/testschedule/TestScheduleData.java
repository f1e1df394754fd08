/*
 * Holds the read-side state of one test schedule on top of the fields inherited from
 * TestScheduleDataInput: its id, question and user counts, references to its test and group, flags
 * for which actions are permitted, and marking progress. Every value is a plain stored field with
 * a getter and setter, and no method here derives one value from another. Whoever fills the object
 * must therefore set the counts, percentages and flags so they agree. Nothing checks, for example,
 * that the three per-state user counts add up to nbOfUsers.
 */
package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;

public class TestScheduleData extends TestScheduleDataInput implements Data{
	/**
	 * Boxed, so the id stays null until it is set, whereas the int counters below start at 0.
	 */
	private Integer id;
	private int nbOfQuestions;
	private int nbOfUsers;
	/**
	 * These three counts split users by progress state, but each is set on its own and none is
	 * computed from nbOfUsers.
	 */
	private int nbOfUsersCompleted;
	private int nbOfUsersStartedNotCompleted;
	private int nbOfUsersNotStarted;
	/**
	 * References to the schedule's test and group; both stay null until set.
	 */
	private DataReference testRef;
	private DataReference groupRef;
	private boolean showMark;
	
	/**
	 * All eight permission flags default to false, so an instance whose flags were never set
	 * permits none of these actions.
	 */
	private boolean allowedToUpdate;
	private boolean allowedToMark; 
	private boolean allowedToDelete;
	private boolean allowedToSynchronize;
	private boolean allowedToPublish;
	private boolean allowedToUnpublish;
	private boolean allowedToOpen;
	private boolean allowedToClose;
	
	/**
	 * The totals are long and the percentages int, and nothing here turns one into the other. For
	 * 3 of 12 questions marked, the caller must store 25 in markProgressInPercentage itself,
	 * because the setters accept any value without range checks.
	 */
	private long totalQuestionCount=0;
	private long totalQuestionMarkedCount=0;
	private int markProgressInPercentage=0;
	private int correctorProgressInPercentage=0;
	/**
	 * Defaults to 0 and is stored as given; no valid range is enforced here.
	 */
	private int displaySummaryOption=0;
	/**
	 * Nullable Integer, unlike the primitive fields, so "not set" stays distinguishable from 0.
	 */
	private Integer downloadResult;
	
	/**
	 * The only boolean here that defaults to true, so a schedule counts as having no marker
	 * questions until a caller sets this to false.
	 */
	private boolean noMarkerQuestions = true;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getNbOfQuestions() {
		return nbOfQuestions;
	}

	public void setNbOfQuestions(int nbOfQuestions) {
		this.nbOfQuestions = nbOfQuestions;
	}

	public int getNbOfUsers() {
		return nbOfUsers;
	}

	public void setNbOfUsers(int nbOfUsers) {
		this.nbOfUsers = nbOfUsers;
	}

	public int getNbOfUsersCompleted() {
		return nbOfUsersCompleted;
	}

	public void setNbOfUsersCompleted(int nbOfUsersCompleted) {
		this.nbOfUsersCompleted = nbOfUsersCompleted;
	}

	public int getNbOfUsersStartedNotCompleted() {
		return nbOfUsersStartedNotCompleted;
	}

	public void setNbOfUsersStartedNotCompleted(int nbOfUsersStartedNotCompleted) {
		this.nbOfUsersStartedNotCompleted = nbOfUsersStartedNotCompleted;
	}

	public int getNbOfUsersNotStarted() {
		return nbOfUsersNotStarted;
	}

	public void setNbOfUsersNotStarted(int nbOfUsersNotStarted) {
		this.nbOfUsersNotStarted = nbOfUsersNotStarted;
	}

	public boolean isShowMark() {
		return showMark;
	}

	public void setShowMark(boolean showMark) {
		this.showMark = showMark;
	}

	public DataReference getTestRef() {
		return testRef;
	}

	public void setTestRef(DataReference testRef) {
		this.testRef = testRef;
	}

	public DataReference getGroupRef() {
		return groupRef;
	}

	public void setGroupRef(DataReference groupRef) {
		this.groupRef = groupRef;
	}


	public boolean isAllowedToMark() {
		return allowedToMark;
	}

	public void setAllowedToMark(boolean allowedToMark) {
		this.allowedToMark = allowedToMark;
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

	public boolean isAllowedToSynchronize() {
		return allowedToSynchronize;
	}

	public void setAllowedToSynchronize(boolean allowedToSynchronize) {
		this.allowedToSynchronize = allowedToSynchronize;
	}

	public boolean isAllowedToPublish() {
		return allowedToPublish;
	}

	public void setAllowedToPublish(boolean allowedToPublish) {
		this.allowedToPublish = allowedToPublish;
	}

	public boolean isAllowedToUnpublish() {
		return allowedToUnpublish;
	}

	public void setAllowedToUnpublish(boolean allowedToUnpublish) {
		this.allowedToUnpublish = allowedToUnpublish;
	}

	public boolean isAllowedToOpen() {
		return allowedToOpen;
	}

	public void setAllowedToOpen(boolean allowedToOpen) {
		this.allowedToOpen = allowedToOpen;
	}

	public boolean isAllowedToClose() {
		return allowedToClose;
	}

	public void setAllowedToClose(boolean allowedToClose) {
		this.allowedToClose = allowedToClose;
	}
	public long getTotalQuestionCount() {
		return totalQuestionCount;
	}

	public void setTotalQuestionCount(long totalQuestionCount) {
		this.totalQuestionCount = totalQuestionCount;
	}

	public long getTotalQuestionMarkedCount() {
		return totalQuestionMarkedCount;
	}

	public void setTotalQuestionMarkedCount(long totalQuestionMarkedCount) {
		this.totalQuestionMarkedCount = totalQuestionMarkedCount;
	}

	public int getMarkProgressInPercentage() {
		return markProgressInPercentage;
	}

	public void setMarkProgressInPercentage(int markProgressInPercentage) {
		this.markProgressInPercentage = markProgressInPercentage;
	}

	public int getCorrectorProgressInPercentage() {
		return correctorProgressInPercentage;
	}

	public void setCorrectorProgressInPercentage(int correctorProgressInPercentage) {
		this.correctorProgressInPercentage = correctorProgressInPercentage;
	}

	public int getDisplaySummaryOption() {
		return displaySummaryOption;
	}

	public void setDisplaySummaryOption(int displaySummaryOption) {
		this.displaySummaryOption = displaySummaryOption;
	}

	public boolean isNoMarkerQuestions() {
		return noMarkerQuestions;
	}

	public void setNoMarkerQuestions(boolean noMarkerQuestions) {
		this.noMarkerQuestions = noMarkerQuestions;
	}

	/**
	 * Overrides a declaration from TestScheduleDataInput or Data, so code typed against those sees
	 * this field.
	 */
	@Override
	public Integer getDownloadResult() {
		return downloadResult;
	}

	@Override
	public void setDownloadResult(Integer downloadResult) {
		this.downloadResult = downloadResult;
	}
	
	
	
}
