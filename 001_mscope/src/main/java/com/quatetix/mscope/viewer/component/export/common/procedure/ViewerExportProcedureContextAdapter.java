/*
 * Gives an export procedure its context by adapting a viewer image display context. The executor
 * and the progress feedback factory are fixed when the adapter is built. The message target and
 * the parent component are looked up from the wrapped context on every call, so they follow
 * whatever that context returns at the time.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

import javax.swing.JComponent;

/**
 * Simple adapter for converting a {@link ViewerImageDisplayContext} to an {@link AbstractExportProcedure.Context} for
 * {@link AbstractExportProcedure}.
 */
public class ViewerExportProcedureContextAdapter implements AbstractExportProcedure.Context {
    protected final ViewerImageDisplayContext context;
    protected final ExportProgressFeedbackFactory exportProgressFeedbackFactory;
    protected final Executor executor;

    public ViewerExportProcedureContextAdapter(ViewerImageDisplayContext context, ExportProgressFeedbackFactory exportProgressFeedbackFactory) {
        // Defaults the executor to the application's default workhorse executor, reached through
        // the viewport context. It is read once here, not on each getExportExecutor() call.
        this(context, exportProgressFeedbackFactory, context.getViewportContext().getApplicationContext().getDefaultWorkhorseExecutor());
    }

    public ViewerExportProcedureContextAdapter(ViewerImageDisplayContext context, ExportProgressFeedbackFactory exportProgressFeedbackFactory, Executor executor) {
        this.context = context;
        this.exportProgressFeedbackFactory = exportProgressFeedbackFactory;
        this.executor = executor;
    }

    public Executor getExportExecutor() {
        return executor;
    }

    public MessageTarget getMessageTarget() {
        return context.getMessageTarget();
    }

    /**
     * Returns the viewport as a component, which procedures can use as the parent of their
     * dialogs.
     */
    public JComponent getParentComponent() {
        return context.getViewportContext().asComponent();
    }

    public ExportProgressFeedbackFactory getExportProgressFeedbackFactory() {
        return exportProgressFeedbackFactory;
    }
}
