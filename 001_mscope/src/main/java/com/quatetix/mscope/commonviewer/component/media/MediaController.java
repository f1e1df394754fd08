package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;

import java.io.File;
import java.util.List;

/**
 * Manages the media of the last selected directory and observes a list of
 * files, clearing the media on each update
 *
 */
public interface MediaController extends NoParameterObserver<List<File>> {

    /**
     * Enqueues a Media to location linked to a file
     *
     * @param mediaFile the media file
     * @param parentReference the parent of this media
     * @param size the size of the media
     */
    public void enqueueMedia(File mediaFile, String parentReference, long size);

    /**
     * Remove media directly
     *
     * @param mediaBox the box of media to undergo removal
     */
    public void removeMedia(MediaBox mediaBox);

    /**
     * Resets all {@link MediaBox}es for all files
     */
    public void clearMedia();
}
