/*
 * Observable model exposing the current directory with its media boxes, and the thumbnail
 * generation model.
 */
package com.quatetix.mscope.commonviewer.component.media;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.thumbnail.ThumbnailGenerationModelImpl;

import java.io.File;

/**
 * A model that provides access to all media for the selected folders
 *
 */
public interface MediaModel extends NewModel<MediaModel.Observer> {

    interface Observer {
        /**
         * Adapter the observable support uses to deliver each event to an observer's update
         * method.
         */
        public static final ObservableSupport.Adapter<Observer> ADAPTER = new ObservableSupport.SimpleAdapter<Observer>() {
            @Override
            public void update(Observer observer, NewModelChangeEvent event) {
                observer.update(event);
            }
        };


        void update(NewModelChangeEvent event);
    }

    /**
     * First element is the directory the media belong to, second the media boxes.
     */
    Tuple2<File, Iterable<MediaBox>> getMedias();
    ThumbnailGenerationModelImpl getThumbnailGenerationModel();
}
