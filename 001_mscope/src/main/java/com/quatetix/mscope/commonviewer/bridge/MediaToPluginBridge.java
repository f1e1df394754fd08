package com.quatetix.mscope.commonviewer.bridge;

import com.quatetix.mscope.commonviewer.component.media.MediaController;

/**
 * Holds the MediaController as a single instance for lookup by other plugins.
 */
public class MediaToPluginBridge {
    private MediaController mediaController;

    private MediaToPluginBridge() {
    }

    /**
     * Eagerly created singleton, so getInstance never returns null.
     */
    private static final MediaToPluginBridge instance = new MediaToPluginBridge();

    public static MediaToPluginBridge getInstance() {
        return instance;
    }

    /**
     * Null until the setter has been called.
     */
    public MediaController getMediaController() {
        return mediaController;
    }

    public void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }
}
