package com.quatetix.mscope.common.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The media files sent to the server in one registration call. A bean (no-argument constructor,
 * getter and setter) so the web-service binding can map it.
 */
public class MediaFiles {

    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();

    public MediaFiles() {
    }

    public MediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}
