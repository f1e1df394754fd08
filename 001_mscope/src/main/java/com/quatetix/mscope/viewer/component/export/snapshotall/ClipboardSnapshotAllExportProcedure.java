/*
 * Captures an image of the whole viewport grid and puts it on the clipboard as a single export
 * step. Progress goes to the tracker as a working message, then finished on success or failed when
 * an IOException is thrown. Unlike the file variant it asks the user nothing, so it runs straight
 * through.
 */
package com.quatetix.mscope.viewer.component.export.snapshotall;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.ClipboardUtil;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.common.util.ViewerUtil;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.context.application.impl.ViewportContextGrid;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Renders a snapshot of all viewports and copies the image into the clipboard.
 *
 */
class ClipboardSnapshotAllExportProcedure extends AbstractExportProcedure {
    /**
     * Handed as is to the thumbnail builder when the export runs; it is not read at construction.
     */
    private final Provider<ViewportContextGrid> viewportContextGridProvider;


    ClipboardSnapshotAllExportProcedure(Context context, Provider<ViewportContextGrid> viewportContextGridProvider) {
        super(false, context);
        this.viewportContextGridProvider = viewportContextGridProvider;
    }

    @Override
    protected void export(ExportProcedureTracker tracker) {
        // Only IOException is caught, and other unchecked exceptions propagate; because copying
        // happens before the finished call, a failed copy never reports finished.
        try {
            tracker.working(TranslationUtil.getMessage("viewer.export.snapshot.working.preparing"));
            BufferedImage image = ViewerUtil.createViewerStateThumbnail(viewportContextGridProvider, 0);
            ClipboardUtil.copyToClipboard(image);
            tracker.finished(TranslationUtil.getMessage("viewer.export.snapshot.clipboard.finished"));
        } catch (IOException e) {
            // The failure message goes to the tracker together with the cause.
            tracker.failed(TranslationUtil.getMessage("viewer.export.imageproducer.error"), e);
        }
    }
}
