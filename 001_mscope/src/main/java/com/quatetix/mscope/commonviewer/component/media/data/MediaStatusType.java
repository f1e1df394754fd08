package com.quatetix.mscope.commonviewer.component.media.data;

import com.quatetix.mscope.commonviewer.configuration.MediaViewConstants;

import java.awt.Color;

/**
 * Enumeration Type class that represent the status type of the Media (i.e.
 * upload progress status). Color is known by the stats of the upload.
 */
public enum MediaStatusType {

    /**
     * Media in New stat showed in White
     */
    NEW( MediaViewConstants.WHITE ),
    /**
     * Media in Queued status showed in Grey
     */
    QUEUED( MediaViewConstants.GREY ),
    /**
     * Media in upload in progress status showed in Light Blue
     */
    IN_PROGRESS( MediaViewConstants.LIGHT_BLUE ),
    /**
     * Media has been canceled during upload process showed in Red
     */
    CANCELLED( MediaViewConstants.RED ),
    /**
     * Upload has been paused showed Light Grey
     */
    PAUSED( MediaViewConstants.LIGHT_GREY ),
    /**
     * Media in upload Failed status showed in Red
     */
    UPLOAD_FAILED( MediaViewConstants.RED ),
    /**
     * Media successfully uploaded to media server showed in Green
     */
    UPLOADED( MediaViewConstants.GREEN );

    private final Color color;

    private MediaStatusType( Color color )
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    /**
     * Returns a message key rather than display text; the caller resolves it.
     */
    public String getStringStatus() {
        switch ( this ) {
        case NEW:
            return "upload.status.panel.status.new";
        case QUEUED:
            return "upload.status.panel.status.queued";
        case IN_PROGRESS:
            return "upload.status.panel.status.uploading";
        case CANCELLED:
            return "upload.status.panel.status.cancel";
        case PAUSED:
            return "upload.status.panel.status.paused";
        case UPLOAD_FAILED:
            return "upload.status.panel.status.failed";
        case UPLOADED:
            return "upload.status.panel.status.uploaded";
        }

        // Reached only by a constant that has no case above. It yields an empty key.
        return "";
    }
}
