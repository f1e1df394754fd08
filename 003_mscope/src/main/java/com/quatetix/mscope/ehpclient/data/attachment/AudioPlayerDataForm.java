/*
 * Holds the settings an audio player form needs: the case, application and audio ids, several
 * durations in seconds, the case name, a read-only flag and the current user's full name. The
 * settings are set one by one through setters, and nothing ties them together or checks them.
 */
package com.quatetix.mscope.ehpclient.data.attachment;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class AudioPlayerDataForm implements DataForm {

    /**
     * These boxed values stay null until set, so callers that unbox them need a value present, or
     * unboxing throws NullPointerException.
     */
    private Integer caseId;
    private Integer applicationId;
    private Integer audioId;
    /**
     * No range or ordering is checked between these durations; for example, the warning time is
     * not held below the maximum recording length.
     */
    private Integer maxRecordingLengthInSeconds;
    private Integer warningMessageTimeInSeconds;
    private Integer minimumBufferSizeInSeconds;

    private Integer rewindTimeInSeconds;
    private String caseName;
    /**
     * Defaults to false when never set.
     */
    private boolean readOnly;
    private String currentUserFullName;

    /**
     * Always returns null; the form has no id of its own, and the ids above are reached through
     * their own getters.
     */
    @Override
    public Integer getId() {
        return null;
    }

    public Integer getCaseId() {
        return caseId;
    }

    public void setCaseId(Integer caseId) {
        this.caseId = caseId;
    }

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getAudioId() {
        return audioId;
    }

    public void setAudioId(Integer audioId) {
        this.audioId = audioId;
    }

    public Integer getMaxRecordingLengthInSeconds() {
        return maxRecordingLengthInSeconds;
    }

    public void setMaxRecordingLengthInSeconds(Integer maxRecordingLengthInSeconds) {
        this.maxRecordingLengthInSeconds = maxRecordingLengthInSeconds;
    }

    public Integer getWarningMessageTimeInSeconds() {
        return warningMessageTimeInSeconds;
    }

    public void setWarningMessageTimeInSeconds(Integer warningMessageTimeInSeconds) {
        this.warningMessageTimeInSeconds = warningMessageTimeInSeconds;
    }

    public Integer getMinimumBufferSizeInSeconds() {
        return minimumBufferSizeInSeconds;
    }

    public void setMinimumBufferSizeInSeconds(Integer minimumBufferSizeInSeconds) {
        this.minimumBufferSizeInSeconds = minimumBufferSizeInSeconds;
    }

    public Integer getRewindTimeInSeconds() {
        return rewindTimeInSeconds;
    }

    public void setRewindTimeInSeconds(Integer rewindTimeInSeconds) {
        this.rewindTimeInSeconds = rewindTimeInSeconds;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getCurrentUserFullName() {
        return currentUserFullName;
    }

    public void setCurrentUserFullName(String currentUserFullName) {
        this.currentUserFullName = currentUserFullName;
    }
}
