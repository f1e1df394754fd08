/*
 * Registers a toolbar button, keyed "imagejall", that sends the current viewer state to ImageJ.
 * installIntoApplicationContext builds an export procedure context from the constructor's executor
 * and from the caller's parent component, message target and progress feedback factory. It then
 * wraps an execution in a SimpleActionNGNoParam, together with the global vetoer passed in. When
 * the action runs, it first checks the ImageJ installation against the parent component and starts
 * an ImageJAllExportProcedure over the application's viewport grid only if that check passes. The
 * DestroyableSupport that collects the registration is returned as the Uninstaller.
 */
package com.quatetix.mscope.viewer.component.tools.imagejall;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.tools.ImageJLocationDialog;
import com.quatetix.mscope.viewer.component.tools.ToolsAction;

import javax.swing.JComponent;

public class ImageJAllComponent {
    /**
     * Every procedure context created by this instance hands out this executor through
     * getExportExecutor.
     */
    private final Executor executor;

    public ImageJAllComponent(Executor executor) {
        this.executor = executor;
    }

    /**
     * Installs component into application context
     */
    public Uninstaller installIntoApplicationContext(final ApplicationContext applicationContext,
                                                     final JComponent parent, ExportProgressFeedbackFactory exportProgressFeedbackFactory,
                                                     ActionNGVetoer globalActionVetoer) {
        DestroyableSupport ds = new DestroyableSupport();
        // One context is built per installation and reused by every run of the action;
        // getMessageTarget asks the application context on each call instead of keeping the
        // target.
        AbstractExportProcedure.Context procedureContext = new AbstractExportProcedure.Context() {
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
        ds.u(applicationContext.addButton("imagejall", ds.d(new SimpleActionNGNoParam<>(ToolsAction.IMAGEJ_ALL_FILE_ACTION,
                new ActionExecutionNoParam() {
                    @Override
                    public ActionExecutionInstance instantiate(String context) {
                        return new ActionExecutionInstance() {
                            @Override
                            public void execute() throws Exception {

                                // The installation check runs before any export work; when it
                                // returns false, no temp file is created and no procedure starts.
                                boolean validImageJInstallation = ImageJLocationDialog.validateImageJInstallation(parent);
                                if (validImageJInstallation) {
                                    // if the location is validated then launch the ImageJ procedure
                                    new ImageJAllExportProcedure(procedureContext, applicationContext.getViewportContextGridProvider()).export();
                                }

                            }
                        };
                    }
                }, globalActionVetoer))));
        // Returned as the Uninstaller for what was registered through it.
        return ds;
    }
}
