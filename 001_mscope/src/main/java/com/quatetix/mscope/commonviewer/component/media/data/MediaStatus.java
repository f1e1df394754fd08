package com.quatetix.mscope.commonviewer.component.media.data;

/**
 * Interface that is used to return the status of the Media.
 */
public interface MediaStatus {
    int getProgress();

    long getEta();

    long getDuration();

    MediaStatusType getMediaStatusType();

    void setProgress( int progress );

    void setEta( long eta );

    void setDuration( long duration );

    void setMediaStatusType( MediaStatusType mediaStatusType );
}
