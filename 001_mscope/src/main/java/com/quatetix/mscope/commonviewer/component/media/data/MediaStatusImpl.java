/*
 * Plain mutable holder of one media's progress, ETA, duration and status type, starting at NEW
 * with zeros. It has no locking and sends no notifications; MediaBoxImpl wraps it and notifies
 * after changing it.
 */
package com.quatetix.mscope.commonviewer.component.media.data;

/**
 * Implementation to represent the status of the Media (e.g. Progress, ETA,
 * Status, etc.).
 */
public class MediaStatusImpl implements MediaStatus {
    private long eta;

    private int progress;

    private long duration;

    /**
     * NEW is the starting type, so a fresh box reports NEW before any status is set.
     */
    private MediaStatusType mediaStatusType = MediaStatusType.NEW;

    /**
     * Constructor.
     *
     */
    public MediaStatusImpl() {
        progress = 0;

        eta = 0;

        duration = 0;
    }

    public int getProgress() {
        return progress;
    }

    public long getEta() {
        return eta;
    }

    public MediaStatusType getMediaStatusType() {
        return mediaStatusType;
    }

    public void setProgress( int progress ) {
        this.progress = progress;
    }

    public void setEta( long eta ) {
        this.eta = eta;
    }

    public void setMediaStatusType( MediaStatusType mediaStatusType ) {
        this.mediaStatusType = mediaStatusType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration( long duration ) {
        this.duration = duration;
    }
}
