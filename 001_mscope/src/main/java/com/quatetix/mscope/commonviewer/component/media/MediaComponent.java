package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;

/**
 * An interface that exposes operations on the media
 *
 */
public interface MediaComponent {

    /**
     * Returns the model used for media selection
     *
     * @return returns the model used for media selection
     */
    public MediaSelectionModel getMediaSelectionModel();

    /**
     * Returns the model used to represent the media
     *
     * @return {@link MediaModel} contains all the media
     */
    public MediaModel getMediaModel();

    /**
     * Returns a derived model used to to present media
     *
     * @return {@link FilteredMediaViewModel} a model that represents a subset of the media
     */
    public FilteredMediaViewModel getFilteredMediaModel();

    /**
     * Returns the controller responsible for adding, removing and clearing media
     *
     * @return {@link MediaController}
     */
    public MediaController getMediaController();


    /**
     * Get the action with the associated name
     *
     * @param actionName the name of the action
     * @return the associated {@link ActionNoParam}
     */
    public ActionNoParam getAction(String actionName);

    /**
     * Remove all media
     */
    public void clearMedia();
}
