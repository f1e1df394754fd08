package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.util.uploadtool.TranslationUtilUpload;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.commonviewer.component.media.data.MediaBox;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.quatetix.mscope.uploadtool.component.upload.UploadBox;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The model class for the upload buttons of a media.
 *
 */
public class UploadButtonModel extends AbstractViewModel implements Destroyable {
    private UploadBox uploadBox;

    /**
     * Creates the model and observes the media of the given upload box.
     *
     * @param uploadBox The model for the media being uploaded.
     */
    public UploadButtonModel(UploadBox uploadBox) {
        this.uploadBox = uploadBox;
        // Registers on the media box at construction. destroy must be called to unregister, or the
        // media box keeps notifying this model.
        this.uploadBox.getMediaBox().addModelObserver(uploadBoxObserver);
    }

    @Override
    public void destroy() {
        uploadBox.getMediaBox().deleteModelObserver(uploadBoxObserver);
    }

    private final MediaBox.Observer uploadBoxObserver = new MediaBox.Observer() {
        @Override
        public void update(NewModelChangeEvent event) {
            sendGenericNotification(event);
        }
    };

    /**
     * @return The uploadbox model.
     */
    public UploadBox getUploadBox() {
        return uploadBox;
    }

    /**
     * @return True if the button is enable to resume uploading;  False otherwise.
     */
    public boolean isResumeEnabled() {
        // Resume applies only to paused or failed media. Pause applies to in-progress or queued
        // media.
        return uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.PAUSED
                || uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.UPLOAD_FAILED;
    }

    /**
     * @return True if the button is enable to pause uploading;  False otherwise.
     */
    public boolean isPauseEnabled() {
        return uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.IN_PROGRESS
                || uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.QUEUED;
    }

    /**
     * @return True if the button is enable to cancel uploading;  False otherwise.
     */
    public boolean isCancelEnabled() {
        // Paused media is not cancellable here. Uploaded media is, and getCancelText shows clear
        // for it.
        return uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.IN_PROGRESS
                || uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.UPLOAD_FAILED
                || uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.QUEUED
                || uploadBox.getMediaBox().getMediaStatusType() == MediaStatusType.UPLOADED;
    }

    /**
     * @return The text associated with the resume button.
     */
    public String getResumeText() {
        return TranslationUtilUpload.getMessage("upload.status.panel.button.resume");
    }

    /**
     * @return The text associated with the cancel button.
     */
    public String getCancelText() {
        // Uploaded media shows clear instead of cancel. Every other status shows cancel.
        if(uploadBox.getMediaBox().getMediaStatusType() != MediaStatusType.UPLOADED) {
            return TranslationUtilUpload.getMessage("upload.status.panel.button.cancel");
        }

        return TranslationUtilUpload.getMessage("upload.status.panel.button.clear");
    }

    /**
     * @return The status color of the media.
     */
    public Color getColorStatus() {
        return uploadBox.getMediaBox().getMediaStatusType().getColor();
    }

    /**
     * @return The name of the media.
     */
    public String getName() {
        return uploadBox.getMediaBox().getReference();
    }

    /**
     * @return The media image of the media.
     */
    public Icon getMediaImage() {
        // A new icon is built on each call.
        return new ImageIcon(uploadBox.getMediaBox().getMediaImage());
    }

    /**
     * @return The status of the media.
     */
    public String getStatus() {
        return uploadBox.getMediaBox().getMediaStatusType().getStringStatus();
    }

    /**
     * @return ETA of the media.
     */
    public String getETA() {
        return String.valueOf(formatIntoHHMMSS(uploadBox.getMediaBox().getEta()));
    }

    /**
     * @return The duration of the media.
     */
    public String getDuration() {
        return String.valueOf(formatIntoHHMMSS(uploadBox.getMediaBox().getDuration()));
    }

    /**
     * @return The progress of the media.
     */
    public int getProgress() {
        return uploadBox.getMediaBox().getProgress();
    }

    /**
     * Formats a number of seconds as HH:MM:SS, padding each part to two digits.
     *
     * @param secsIn The time to format.
     * @return The formatted string.
     */
    private static String formatIntoHHMMSS(long secsIn) {
        long hours,  /**hours to be displayed*/
                minuteRemainder; /**remainder after hour is subtracted*/

        // Example: 3725 seconds gives 1 hour, remainder 125, then 2 minutes and 5 seconds, shown
        // as 01:02:05. Hours are not capped, so 360000 seconds gives 100:00:00.
        hours = secsIn / 3600;
        minuteRemainder = secsIn % 3600;

        final long minutes = minuteRemainder / 60,
                seconds = minuteRemainder % 60;

        return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }
}
