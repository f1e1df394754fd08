/*
 * Keeps the media boxes found under the last selected directory and acts as their controller. A
 * directory model observer tracks the current directory, and enqueueMedia accepts only files
 * beneath it. Any update of the observed file list clears all boxes and thumbnails with a RESET,
 * while adds and removals notify observers with CHANGED.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBoxImpl;
import com.quatetix.mscope.commonviewer.component.media.data.MutableMediaBox;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;
import com.quatetix.mscope.commonviewer.directory.SelectionDirectoryModel;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of a {@link MediaModel} that maintains a model for all supported media
 *
 */
public class MediaModelImpl extends AbstractMediaModelImpl implements MediaController {
    private final MutableSelectionDirectoryModel directoryModel;
    /**
     * Starts as the constructor argument and is replaced on each directory model update.
     */
    private File lastDirectory;

    public MediaModelImpl(MutableSelectionDirectoryModel directoryModel, File lastDirectory) {
        this.directoryModel = directoryModel;
        this.lastDirectory = lastDirectory;
        // selDirObserver is a field initializer, so it already exists when this line runs.
        this.directoryModel.addModelObserver(selDirObserver);
    }

    @Override
    public void enqueueMedia(File mediaFile, String parentReference, long size) {
        // Accepts a file only if its absolute path lies under the last directory's path, for example
        // /x/photos/a.jpg for /x/photos. Other files are dropped without notification.
        if (mediaFile.getAbsolutePath().startsWith(FileUtil.fixDirPath(lastDirectory.getAbsolutePath()))) {
            MutableMediaBox box = new MediaBoxImpl(mediaFile, parentReference, size);
            getMutableMedias().add(box);
            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }

    @Override
    public void removeMedia(MediaBox mediaBox) {
        // Notifies CHANGED even when the box was not in the list.
        getMutableMedias().remove(mediaBox);
        sendGenericNotification(NewModelChangeEventType.CHANGED);
    }

    @Override
    public Tuple2<File, Iterable<MediaBox>> getMedias() {
        List<MediaBox> list = new LinkedList<MediaBox>();
        // toArray on the synchronized list copies under its lock, so callers iterate a snapshot
        // unaffected by later adds or clears.
        for (Object os : getMutableMedias().toArray())
            list.add((MediaBox) os);

        return new Tuple2<File, Iterable<MediaBox>>(lastDirectory, list);
    }

    @Override
    public void observableUpdate(List<File> observable) {
        // The list contents are ignored; any update clears.
        clearMedia();
    }

    public void clearMedia() {
        getMutableMedias().clear();
        getThumbnailGenerationModel().clear();
        sendGenericNotification(NewModelChangeEventType.RESET);
    }

    private SelectionDirectoryModel.Observer selDirObserver = new SelectionDirectoryModel.Observer() {
        @Override
        public void update(NewModelChangeEvent event) {
            // Only the directory is recorded; existing boxes stay until the file list observer
            // clears them.
            lastDirectory = directoryModel.getDirectory();
        }
    };

    @Override
    public void destroy() {
        // The finally block makes the base teardown run even if detaching or thumbnail teardown
        // throws.
        try {
            directoryModel.deleteModelObserver(selDirObserver);
            selDirObserver = null;
            getThumbnailGenerationModel().destroy();
        } finally {
            super.destroy();
        }
    }
}
