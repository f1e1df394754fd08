/*
 * Read-only view of one media file's entry: its file, thumbnail, reference string, size, upload
 * status with progress and ETA, and duration tracker. As a NewModel it notifies Observer
 * instances, and Observer.ADAPTER hands each change event to Observer.update.
 */
package com.quatetix.mscope.commonviewer.component.media.data;

import com.quatetix.mscope.common.framework.tool.tracker.DurationTracker;
import com.quatetix.mscope.commonviewer.common.model.NewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.observability.ObservableSupport;

import java.awt.image.BufferedImage;
import java.io.File;

public interface MediaBox
    extends NewModel<MediaBox.Observer>
{
    public static interface Observer
    {
        ObservableSupport.Adapter<Observer> ADAPTER = new ObservableSupport.SimpleAdapter<Observer>()
        {
            @Override
            public void update( MediaBox.Observer observer, NewModelChangeEvent event )
            {
                observer.update( event );
            }
        };

        void update( NewModelChangeEvent event );
    }

    File getMediaFile();

    /**
     * MediaBoxImpl returns a placeholder image here until a real one is set; hasMediaImage tells
     * the two apart.
     */
    BufferedImage getMediaImage();

    String getReference();

    boolean hasMediaImage();

    MediaStatusType getMediaStatusType();

    int getProgress();

    long getEta();

    long getSize();

    DurationTracker getDurationTracker();
}
