/*
 * Holds the state of one media file for the viewer and its upload: thumbnail, message, status,
 * progress, ETA and timing. Each setter stores its value and then sends a generic CHANGED
 * notification to MediaBox observers; setProgress and stopTracking skip the notification when
 * nothing changed. Status numbers live in a MediaStatusImpl and timing in a DurationTracker.
 * Identity comes from the media file alone.
 */
package com.quatetix.mscope.commonviewer.component.media.data;

import com.quatetix.mscope.common.framework.tool.tracker.DurationTracker;
import com.quatetix.mscope.common.framework.tool.tracker.DurationTrackerFactory;
import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.imaging.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;

public class MediaBoxImpl extends AbstractNewModel<MediaBox.Observer> implements MutableMediaBox
{
    /**
     * Loaded once for all boxes at 128 by 128; getMediaImage returns it while no image has been
     * set.
     */
    public static final BufferedImage THUMBNAIL_NOT_YET_GENERATED_IMAGE = ImageUtil.getSafeImageResource(
        "images/forelogo_opaque.png", 128, 128 );
    public static final BufferedImage THUMBNAIL_GENERATION_FAILED_IMAGE = ImageUtil.getSafeImageResource(
        "images/no_thumbnail.png", 128, 128 );

    private final File mediaFile;
    private BufferedImage mediaImage;
    private DurationTracker durationTracker;

    private String message;

    /**
     * Starts as NEW with zero progress, ETA and duration.
     */
    private final MediaStatus mediaStatus = new MediaStatusImpl();

    private final String reference;

    private final long size;

    public MediaBoxImpl( File mediaFile, String reference, long size )
    {
        super( MediaBox.Observer.ADAPTER );
        this.mediaFile = mediaFile;
        this.reference = reference;
        this.size = size;
        this.durationTracker = DurationTrackerFactory.createDurationTracker();
    }

    public MediaBoxImpl( File mediaFile, String reference )
    {
        // Size defaults to 0 when not given.
        this(mediaFile, reference, 0);
    }

    @Override
    public File getMediaFile()
    {
        return mediaFile;
    }

    @Override
    public BufferedImage getMediaImage()
    {
        BufferedImage _mediaImage = mediaImage;

        return _mediaImage != null ? _mediaImage : THUMBNAIL_NOT_YET_GENERATED_IMAGE;
    }

    @Override
    public boolean hasMediaImage()
    {
        // Tells a real image from the placeholder; setImage(null) returns the box to the
        // placeholder.
        return mediaImage != null;
    }

    @Override
    public String getReference()
    {
        return reference;
    }

    @Override
    public MediaStatusType getMediaStatusType()
    {
        return mediaStatus.getMediaStatusType();
    }

    @Override
    public int getProgress()
    {
        return mediaStatus.getProgress();
    }

    @Override
    public long getEta()
    {
        return mediaStatus.getEta();
    }

    @Override
    public void reset()
    {

    }

    @Override
    public void setImage( BufferedImage image )
    {
        mediaImage = image;

        sendGenericNotification( NewModelChangeEventType.CHANGED );
    }

    @Override
    public void setProgress( long bytesSent, long totalBytes, long secondsRemaining )
    {
        // Example: 512 of 2048 bytes gives 25, and 1 of 3 gives 33.33, rounded to 33.
        int percentage = (int) Math.round( ( (double) bytesSent / totalBytes ) * 100 );

        setProgress( percentage, secondsRemaining );
    }

    @Override
    public void setProgress( int percentage, long secondsRemaining )
    {
        // With progress 25 and ETA 10 stored, a second setProgress(25, 10) returns here and sends
        // no notification.
        if ( percentage == mediaStatus.getProgress() && mediaStatus.getEta() == secondsRemaining )
        {
            // If no change, just return.
            return;
        }

        // Both values are stored before notifying, so observers never see one updated without the
        // other.
        mediaStatus.setEta( secondsRemaining );
        mediaStatus.setProgress( percentage );

        sendGenericNotification( NewModelChangeEventType.CHANGED );
    }

    @Override
    public void setMediaStatusType( MediaStatusType statusType )
    {
        // Notifies even when the type is unchanged.
        mediaStatus.setMediaStatusType( statusType );

        sendGenericNotification( NewModelChangeEventType.CHANGED );
    }

    public void setMessage( String message )
    {
        this.message = message;

        sendGenericNotification( NewModelChangeEventType.CHANGED );
    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public void resetTracking()
    {
        durationTracker.resetTracking();

        sendGenericNotification( NewModelChangeEventType.CHANGED );
    }

    @Override
    public void startTracking()
    {
        durationTracker.startTracking();

        sendGenericNotification( NewModelChangeEventType.CHANGED );
    }

    @Override
    public void stopTracking()
    {
        durationTracker.stopTracking();
        // The status copy of the duration is refreshed, and observers told, only when the
        // tracker's value differs; getDuration reads the tracker directly.
        if ( mediaStatus.getDuration() != durationTracker.getDuration() )
        {
            mediaStatus.setDuration( durationTracker.getDuration() );
            
            sendGenericNotification( NewModelChangeEventType.CHANGED );
        }
    }

    @Override
    public long getDuration()
    {
        return durationTracker.getDuration();
    }

    @Override
    public boolean equals( Object obj )
    {
        // Two boxes are equal when their media files are equal, whatever their image, status or
        // reference. hashCode uses the same file, which keeps list lookups in the selection model
        // and hash-based collections consistent.
        MediaBox that = (MediaBox) obj;

        return getMediaFile().equals( that.getMediaFile() );
    }

    @Override
    public int hashCode()
    {
        return mediaFile.hashCode();
    }

    @Override
    public long getSize()
    {
        return size;
    }
    
    public DurationTracker getDurationTracker()
    {
        return durationTracker;
    }
}
