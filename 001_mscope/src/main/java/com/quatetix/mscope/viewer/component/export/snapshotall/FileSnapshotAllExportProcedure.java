/*
 * Asks the user for a JPEG target file, then renders the viewport grid to an image and writes it
 * to that file. Each phase is reported to the tracker in order: user input, preparing, saving,
 * then finished with the chosen name. If the name comes back empty, the procedure ends with no
 * finished or failed call. An IOException thrown anywhere inside the try is reported as failed.
 */
package com.quatetix.mscope.viewer.component.export.snapshotall;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.common.util.ViewerUtil;
import com.quatetix.mscope.viewer.component.export.common.fileformat.impl.JPEGFileFormatCheck;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ExportUserInteractorsFactorySingleton;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.FileNameProvider;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Renders a snapshot of all viewports and saves it into a user-selected JPEG file.
 *
 */
class FileSnapshotAllExportProcedure extends AbstractExportProcedure {
    private final Provider<ViewportContextGrid> viewportContextGridProvider;

    FileSnapshotAllExportProcedure(Context context, Provider<ViewportContextGrid> viewportContextGridProvider) {
        super(false, context);
        this.viewportContextGridProvider = viewportContextGridProvider;
    }

    @Override
    protected void export(ExportProcedureTracker tracker) {
        try {
            tracker.userInput(TranslationUtil.getMessage("viewer.export.nativeexport.userinput.fileselection"));
            // A new file name provider is created for each export from getParent(), and the JPEG
            // format check is handed to it together with the NO_FILE_NAME_SELECTED constant.
            String fileName = ExportUserInteractorsFactorySingleton.createFileNameProvider(getParent()).getFileName(
                    FileNameProvider.NO_FILE_NAME_SELECTED,
                    new JPEGFileFormatCheck());
            // An empty result skips both the render and the write, and the tracker then receives
            // no outcome at all.
            if (!StringUtils.isEmpty(fileName)) {
                tracker.working(TranslationUtil.getMessage("viewer.export.snapshot.working.preparing"));
                BufferedImage image = ViewerUtil.createViewerStateThumbnail(viewportContextGridProvider, 0);
                // Preparing and saving are separate working phases, so the tracker can tell the
                // slow render apart from the disk write.
                tracker.working(TranslationUtil.getMessage("viewer.export.snapshot.file.working.saving"));
                ImageIO.write(image, "JPEG", new File(fileName));
                // The finished message gets the file name as its argument, so the user sees where
                // the image went.
                tracker.finished(TranslationUtil.getMessage("viewer.export.snapshot.file.finished", fileName));
            }
        } catch (IOException e) {
            // Covers failures in both the render and the ImageIO write, because they sit in the
            // same try block.
            tracker.failed(TranslationUtil.getMessage("viewer.export.imageproducer.error"), e);
        }
    }
}
