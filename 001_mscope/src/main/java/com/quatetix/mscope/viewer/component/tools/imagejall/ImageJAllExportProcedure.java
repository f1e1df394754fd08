/*
 * Exports a snapshot of the current viewport grid as a JPEG temp file and opens that file in
 * ImageJ, reporting progress through the tracker given by AbstractExportProcedure. The steps run
 * in a fixed order: create the temp file, render the thumbnail, write it, report finished, then
 * launch. An IOException or InterruptedException at any step reports failed and skips the steps
 * after it.
 */
package com.quatetix.mscope.viewer.component.tools.imagejall;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.common.util.ViewerUtil;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.tools.ImageJProcess;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageJAllExportProcedure extends AbstractExportProcedure {
    private final Provider<ViewportContextGrid> viewportContextGridProvider;

    ImageJAllExportProcedure(Context context, Provider<ViewportContextGrid> viewportContextGridProvider) {
        super(false, context);
        this.viewportContextGridProvider = viewportContextGridProvider;
    }

    @Override
    protected void export(ExportProcedureTracker tracker) {

        try {
            String prefix = "mScope-ImageJ";
            String suffix = ".jpg";
            // createTempFile inserts a unique part between prefix and suffix, for example
            // mScope-ImageJ123.jpg in the system temp directory; nothing here deletes the file, so
            // it stays on disk after this method returns.
            File tempFile = File.createTempFile(prefix, suffix);
            String fileName = tempFile.getAbsolutePath();
            tracker.working(TranslationUtil.getMessage("viewer.export.snapshot.working.preparing"));
            BufferedImage image = ViewerUtil.createViewerStateThumbnail(viewportContextGridProvider, 0);
            tracker.working(TranslationUtil.getMessage("viewer.export.snapshot.file.working.saving"));
            ImageIO.write(image, "JPEG", tempFile);
            // Finished is reported with the file's absolute path before the launch call runs.
            tracker.finished(TranslationUtil.getMessage("viewer.export.snapshot.file.finished", fileName));
            ImageJProcess.launch(fileName);

        } catch (IOException e) {
            // Any IOException in the block, whether from creating the temp file or from writing
            // the JPEG, gets the same translated message plus the exception.
            tracker.failed(TranslationUtil.getMessage("viewer.export.imageproducer.error"), e);
        } catch (InterruptedException e2) {
            // An interruption is reported with the exception's own localized message instead of a
            // translated key.
            tracker.failed(e2.getLocalizedMessage(), e2);
        }
    }

}
