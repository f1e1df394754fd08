/*
 * Holds one viewer state as a fixed set of values: an id, a title and description, a thumbnail,
 * creation and modification times, and two versioned byte payloads for application and media data.
 * Both constructors only assign fields, and each getter returns its field exactly as stored. The
 * byte arrays are therefore shared with whoever passed them in rather than copied.
 */
package com.quatetix.mscope.media.comm.client.service.viewerstate;

public class ViewerStateImpl implements ViewerState {
    private final int id;
    private final String title;
    private final String description;
    private final byte[] thumbnail;
    private final long creationDate;
    private final long modificationDate;
    private final int applicationDataVersion;
    private final byte[] applicationData;
    private final int mediaDataVersion;
    private final byte[] mediaData;

    /**
     * Delegates to the full constructor with both dates set to 0L, so a state built this way
     * reports zero for its creation and modification times.
     */
    public ViewerStateImpl(
            final int id,
            final String title,
            final String description,
            final byte[] thumbnail,
            final int applicationDataVersion,
            final byte[] applicationData,
            final int mediaDataVersion,
            final byte[] mediaData) {
        this(id, title, description, thumbnail, 0L, 0L, applicationDataVersion, applicationData,
                mediaDataVersion, mediaData);
    }

    /**
     * Arguments are stored without any checks, so null strings or arrays and any id value are kept
     * as given.
     */
    public ViewerStateImpl(
            final int id,
            final String title,
            final String description,
            final byte[] thumbnail,
            final long creationDate,
            final long modificationDate,
            final int applicationDataVersion,
            final byte[] applicationData,
            final int mediaDataVersion,
            final byte[] mediaData) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.applicationDataVersion = applicationDataVersion;
        this.applicationData = applicationData;
        this.mediaDataVersion = mediaDataVersion;
        this.mediaData = mediaData;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this object's
     * thumbnail too; the application data and media data getters behave the same way.
     */
    @Override
    public byte[] getThumbnail() {
        return thumbnail;
    }

    @Override
    public long getCreationDate() {
        return creationDate;
    }

    @Override
    public long getModificationDate() {
        return modificationDate;
    }

    @Override
    public int getApplicationDataVersion() {
        return applicationDataVersion;
    }

    @Override
    public byte[] getApplicationData() {
        return applicationData;
    }

    @Override
    public int getMediaDataVersion() {
        return mediaDataVersion;
    }

    @Override
    public byte[] getMediaData() {
        return mediaData;
    }

    @Override
    public String toString() {
        // Byte arrays are shown only by length, e.g. a 2048-byte thumbnail appears as "thumbnail:
        // 2048 bytes".
        return "ViewerStateImpl {"
                + "id: " + id
                + ", title: '" + title + '\''
                + ", description: '" + description + '\''
                + ", thumbnail: " + thumbnail.length + " bytes"
                + ", creationDate: " + creationDate
                + ", modificationDate: " + modificationDate
                + ", applicationDataVersion: " + applicationDataVersion
                + ", applicationData: " + applicationData.length + " bytes"
                + ", mediaDataVersion: " + mediaDataVersion
                + ", mediaData: " + mediaData.length + " bytes"
                + '}';
    }
}
