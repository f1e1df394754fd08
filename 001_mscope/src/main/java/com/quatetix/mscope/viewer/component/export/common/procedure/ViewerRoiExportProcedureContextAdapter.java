/*
 * Extends the viewer export context with a provider for the displayed image position, which ROI
 * export procedures need. Both constructors pass through unchanged, so executor defaulting works
 * as in the parent adapter.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

public class ViewerRoiExportProcedureContextAdapter extends ViewerExportProcedureContextAdapter implements AbstractRoiExportProcedure.Context {
    public ViewerRoiExportProcedureContextAdapter(ViewerImageDisplayContext context, ExportProgressFeedbackFactory exportProgressFeedbackFactory) {
        super(context, exportProgressFeedbackFactory);
    }

    public ViewerRoiExportProcedureContextAdapter(ViewerImageDisplayContext context, ExportProgressFeedbackFactory exportProgressFeedbackFactory, Executor executor) {
        super(context, exportProgressFeedbackFactory, executor);
    }

    public Provider<PaintedImagePosition> getImagePositionProvider() {
        // The provider is fetched from the wrapped display context on every call and is not
        // cached.
        return context.getDisplayedImagePositionProvider();
    }
}
