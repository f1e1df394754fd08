/*
 * Bundles one media model, a filtered view over it, a selection model and a named action map. The
 * media model serves as both the model and the controller, so clearing or enqueuing through the
 * controller shows up in both the model and the filtered view.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;

import java.io.File;
import java.util.Map;

/**
 * An implementation of the {@link MediaComponent} interface
 *
 */
class MediaComponentImpl implements MediaComponent{

    private final MediaModelImpl mediaModel;
    private final MediaSelectionModel mediaSelectionModel;
    private final FilteredMediaViewModel filteredMediaModel;
    /**
     * getAction returns null for a name with no entry.
     */
    Map<String, ActionNoParam> actions;

    MediaComponentImpl(MutableSelectionDirectoryModel directoryModel, MediaSelectionModel mediaSelectionModel, File lastDirectory, Map<String, ActionNoParam> actions) {
        mediaModel = new MediaModelImpl(directoryModel, lastDirectory);
        filteredMediaModel = new FilteredMediaViewModel(mediaModel);
        this.mediaSelectionModel = mediaSelectionModel;
        this.actions = actions;
    }


    @Override
    public MediaSelectionModel getMediaSelectionModel() {
        return mediaSelectionModel;
    }

    @Override
    public MediaModel getMediaModel() {
        return mediaModel;
    }

    @Override
    public MediaController getMediaController() {
        return mediaModel;
    }

    @Override
    public ActionNoParam getAction(String actionName) {
        return actions.get(actionName);
    }

    @Override
    public void clearMedia() {
        mediaModel.clearMedia();
    }

    @Override
    public FilteredMediaViewModel getFilteredMediaModel() {
        return filteredMediaModel;
    }

    public void destroy() {
        // Tears down the view first, which detaches it from the media model, then the selection
        // model handed in by the caller.
        filteredMediaModel.destroy();
        mediaSelectionModel.destroy();
        mediaModel.destroy();
    }
}
