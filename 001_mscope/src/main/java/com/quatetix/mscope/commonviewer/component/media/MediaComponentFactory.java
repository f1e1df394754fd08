/*
 * Builds a media component and pairs it with an Uninstaller that destroys it.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.commonviewer.directory.MutableSelectionDirectoryModel;

import java.io.File;
import java.util.Map;

/**
 * A factory class that provides access to all {@link MediaComponent}s
 *
 */
public class MediaComponentFactory {

    /**
     * Each call creates a new component; nothing is cached or shared between calls.
     */
    public static Tuple2<MediaComponent, Uninstaller> getMediaComponent(MutableSelectionDirectoryModel directoryModel, MediaSelectionModel mediaSelectionModel, File lastDirectory, Map<String, ActionNoParam> actions ) {

        final MediaComponentImpl mediaComponent = new MediaComponentImpl(directoryModel, mediaSelectionModel, lastDirectory, actions);

        Uninstaller uninstaller = new Uninstaller() {
            @Override
            public void uninstall() {
                // Destroying also destroys the selection model passed in, along with the media
                // models the component created.
                mediaComponent.destroy();
            }
        };

        return new Tuple2<MediaComponent, Uninstaller>(mediaComponent, uninstaller);
    }

}
