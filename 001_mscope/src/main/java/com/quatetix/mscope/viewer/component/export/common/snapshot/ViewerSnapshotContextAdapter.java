package com.quatetix.mscope.viewer.component.export.common.snapshot;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.ImageRenderer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ViewerRoiExportProcedureContextAdapter;

/** The context adapter for a snapshot procedure, from a {@link ViewerImageDisplayContext}. */
public class ViewerSnapshotContextAdapter extends ViewerRoiExportProcedureContextAdapter implements
        SnapshotExportProcedure.Context {

    /**
     * @param context the context aggregating the different objects.
     * @param exportProgressFeedbackFactory the factory for export progress feedback.
     */
    public ViewerSnapshotContextAdapter(ViewerImageDisplayContext context,
                                        ExportProgressFeedbackFactory exportProgressFeedbackFactory) {
        // No executor is given here, so the superclass decides how the procedure is executed.
        super(context, exportProgressFeedbackFactory);
    }

    /**
     * @param context the context aggregating the different objects.
     * @param exportProgressFeedbackFactory the factory for export progress feedback.
     * @param executor the executor of the procedure, if any.
     */
    public ViewerSnapshotContextAdapter(ViewerImageDisplayContext context,
                                        ExportProgressFeedbackFactory exportProgressFeedbackFactory,
                                        Executor executor) {
        // The procedure is executed through the given executor.
        super(context, exportProgressFeedbackFactory, executor);
    }

    /**
     * The provider itself is passed through, so its value is read whenever the procedure asks for
     * it.
     */
    public Provider<ImageSelection> getImageSelectionProvider() {
        return context.getImageSelectionProvider();
    }

    public Provider<DisplayedSlideDescription> getMediaDescriptionProvider() {
        // The snapshot's media description is the active slide's description, so the snapshot
        // follows whichever slide is active.
        return context.getActiveSlideDescriptionProvider();
    }

    public ImageRenderer getImageRenderer() {
        return context.getImageRenderer();
    }

    public ImageOverlaysRenderer getImageOverlaysRenderer() {
        return context.getImageOverlaysRenderer();
    }

    public ImageProducerFactory getImageProducerFactory() {
        // The factory comes from the viewport context, not directly from the display context.
        return context.getViewportContext().getImageProducerFactory();
    }
}
