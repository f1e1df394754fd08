/*
 * Writes a snapshot image to a new temporary JPEG file and then opens that file through
 * ImageJProcess.launch. prepare creates the temporary file first and returns a
 * PreparedSnapshotTarget that holds its path. That target's handle method later writes the image
 * into the file, reports progress through the tracker it is given, and launches ImageJ. If the
 * file cannot be created, prepare reports the failure and returns NO_PREPARED_SNAPSHOT_TARGET
 * instead.
 */
package com.quatetix.mscope.viewer.component.tools.imagej;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotTarget;
import com.quatetix.mscope.viewer.component.tools.ImageJProcess;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Export a snapshot to file
 * 
 */
class FileImageJTarget implements SnapshotTarget {

    private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
    private final Provider<ImageSelection> imageSelectionProvider;
    private final JComponent parent;

    FileImageJTarget(Provider<DisplayedSlideDescription> mediaDescriptionProvider,
            Provider<ImageSelection> imageSelectionProvider, JComponent parent) {
        this.mediaDescriptionProvider = mediaDescriptionProvider;
        this.imageSelectionProvider = imageSelectionProvider;
        this.parent = parent;
    }

    @Override
    public PreparedSnapshotTarget prepare(final RequestedImagePosition request, final
            ExportProcedureTracker tracker) {
        String fileName;
        File tempFile = null;
        try {
            fileName = "mScope-ImageJ";
            String suffix = ".jpg";
            // createTempFile puts a unique part between the prefix and the suffix in the default
            // temporary directory, so repeated exports do not overwrite each other. The absolute
            // path is kept because both the progress messages and ImageJ use it.
            tempFile = File.createTempFile(fileName, suffix);
            fileName = tempFile.getAbsolutePath();
        } catch (IOException e) {
            // On failure the translated error is reported with the cause, and the sentinel target
            // is returned so that no image is written.
            tracker.failed(TranslationUtil.getMessage("viewer.export.imageproducer.error"), e);
            return NO_PREPARED_SNAPSHOT_TARGET;
        }
        // These final copies exist because fileName and tempFile are assigned inside the try
        // block, so the anonymous class cannot capture them directly.
        final String fileName2 = fileName;
        final File tempFile2 = tempFile;
        return new PreparedSnapshotTarget() {

            @Override
            public void handle(BufferedImage image, PaintedImagePosition imagePosition,
                    ExportProcedureTracker tracker2) {
                if (!StringUtils.isEmpty(fileName2)) {
                    try {
                        tracker2.working(TranslationUtil.getMessage("viewer.export.snapshot.file" + ".working.saving",
                                fileName2));
                        // The image is written and reported as finished before the launch, so
                        // ImageJ only opens a complete file.
                        ImageIO.write(image, "JPEG", tempFile2);
                        tracker2.finished(TranslationUtil.getMessage("viewer.export.snapshot.file" + ".finished",
                                fileName2));

                        // launch
                        ImageJProcess.launch(fileName2);
                    } catch (IOException ex) {
                        tracker2.failed(ex.getLocalizedMessage(), ex);
                    } catch (InterruptedException e) {
                        // The InterruptedException can only come from the launch call, because
                        // ImageIO.write declares only IOException. Both kinds of failure report
                        // the exception's own localized message rather than a translated key.
                        tracker2.failed(e.getLocalizedMessage(), e);
                    }

                } else {
                    tracker2.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
                }
            }
        };
    }
}
