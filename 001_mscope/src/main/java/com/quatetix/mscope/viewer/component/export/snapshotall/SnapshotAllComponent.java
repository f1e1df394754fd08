/*
 * Adds two buttons to an application context: one saves a snapshot of every viewport to a JPEG
 * file, and the other copies that snapshot to the clipboard. Both buttons share one procedure
 * context, which supplies the export executor, message target, parent component and progress
 * feedback factory to each procedure. Each click builds a fresh procedure, which asks the
 * application context for the viewport grid provider at that moment. The DestroyableSupport
 * created during installation is returned as its Uninstaller.
 */
package com.quatetix.mscope.viewer.component.export.snapshotall;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;

import javax.swing.JComponent;

/**
 * Keeps only the executor between calls; each installation builds its own procedure context and
 * buttons.
 */
public class SnapshotAllComponent {
    private final Executor executor;

    public SnapshotAllComponent(Executor executor) {
        this.executor = executor;
    }

    /**
     * The parent, feedback factory and application context are captured by the anonymous classes
     * below and read only when a procedure runs. globalActionVetoer is passed to both actions.
     */
    public Uninstaller installIntoApplicationContext(final ApplicationContext applicationContext, final JComponent parent,
                                                     final ExportProgressFeedbackFactory exportProgressFeedbackFactory,
                                                     ActionNGVetoer globalActionVetoer) {
        final DestroyableSupport destroyableSupport = new DestroyableSupport();

        // getMessageTarget queries applicationContext on every call instead of caching the result,
        // so a procedure gets whatever target the context returns at export time.
        final AbstractExportProcedure.Context procedureContext = new AbstractExportProcedure.Context() {
            @Override
            public Executor getExportExecutor() {
                return executor;
            }

            @Override
            public MessageTarget getMessageTarget() {
                return applicationContext.getMessageTarget();
            }

            @Override
            public JComponent getParentComponent() {
                return parent;
            }

            @Override
            public ExportProgressFeedbackFactory getExportProgressFeedbackFactory() {
                return exportProgressFeedbackFactory;
            }
        };

        // File snapshot button, registered under the id "snapshotall"; instantiate ignores its
        // context string and returns a new execution instance on each call.
        destroyableSupport.u(applicationContext.addButton("snapshotall", destroyableSupport.d(
                new SimpleActionNGNoParam<>(ExportAction.SNAPSHOT_ALL_FILE_ACTION, new ActionExecutionNoParam() {
                    @Override
                    public ActionExecutionInstance instantiate(String context) {
                        return new ActionExecutionInstance() {
                            @Override
                            public void execute() throws Exception {
                                // The grid provider is fetched per click, not at install time, so
                                // every export uses the context's current provider.
                                new FileSnapshotAllExportProcedure(procedureContext, applicationContext.getViewportContextGridProvider())
                                        .export();
                            }
                        };
                    }
                }, globalActionVetoer))));
        // Wired the same way as the file button, under the id "snapshotallcb"; only the action
        // identifier and the procedure class differ.
        destroyableSupport.u(applicationContext.addButton("snapshotallcb", destroyableSupport.d(
                new SimpleActionNGNoParam<>(ExportAction.SNAPSHOT_ALL_CLIPBOARD_ACTION, new ActionExecutionNoParam() {
                    @Override
                    public ActionExecutionInstance instantiate(String context) {
                        return new ActionExecutionInstance() {
                            @Override
                            public void execute() throws Exception {
                                new ClipboardSnapshotAllExportProcedure(procedureContext, applicationContext.getViewportContextGridProvider()).export();
                            }
                        };
                    }
                }, globalActionVetoer))));

        return destroyableSupport;
    }
}
