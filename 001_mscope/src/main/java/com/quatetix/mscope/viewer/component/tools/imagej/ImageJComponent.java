/*
 * Installs an ImageJ snapshot action into an image display context and wires the pieces it runs
 * with. installIntoImageDisplayContext builds a snapshot context, a rectangular ROI provider over
 * the unified selector, and a request generator that asks for a magnification. createAction then
 * wraps these in an AbstractRoiExportAction, which is added to the action holder. Each time the
 * action executes, it first validates the ImageJ installation and only then exports through a
 * fresh SnapshotExportProcedure into a FileImageJTarget. The returned Uninstaller removes the
 * action again and destroys it, and the protected factory methods let subclasses replace the
 * action, the procedure or the target.
 */
package com.quatetix.mscope.viewer.component.tools.imagej;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.common.RectangularRoiProvider;
import com.quatetix.mscope.viewer.component.export.common.RoiProvider;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ImageRequestGenerator;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotTarget;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ViewerSnapshotContextAdapter;
import com.quatetix.mscope.viewer.component.tools.ImageJLocationDialog;
import com.quatetix.mscope.viewer.component.tools.ToolsAction;
import com.quatetix.mscope.viewer.component.tools.ToolsSubComponent;

import javax.swing.JComponent;

public class ImageJComponent implements ToolsSubComponent {

    private final Executor m_executor;
    /**
     * This vetoer is shared by every display context this component is installed into. It is
     * passed to the action together with the per-display vetoer.
     */
    private final ActionNGVetoer m_globalActionVetoer;

    public ImageJComponent(Executor executor, ActionNGVetoer globalActionVetoer) {
        m_executor = executor;
        m_globalActionVetoer = globalActionVetoer;
    }

    @Override
    public Uninstaller installIntoImageDisplayContext(ViewerImageDisplayContext displayContext,
            UnifiedSelector unifiedSelector, ToolsSubComponent.ActionHolder actionHolder,
            ActionNGVetoer displayActionVetoer, ExportProgressFeedbackFactory exportProgressFeedbackFactory,
            JComponent parent) {
        // The adapter combines the display context, the progress feedback factory and the shared
        // executor, giving the export procedure what it needs to run.
        final SnapshotExportProcedure.Context context =
                new ViewerSnapshotContextAdapter(displayContext, exportProgressFeedbackFactory,
                        m_executor);
        final RoiProvider unifiedSelectorRoiProvider = new RectangularRoiProvider(unifiedSelector);
        final ImageRequestGenerator magRequestGenerator =
                new SelectMagImageRequestGeneratorImpl(parent);

        // The unified selector is used twice: once as the ROI source and once as the Boolean
        // vetoProvider. Both vetoers are handed over as varargs.
        final SimpleActionNGNoParam<ToolsAction> fileAction =
                createAction(ToolsAction.IMAGEJ_FILE_ACTION,
                        createFileSnapshotTarget(displayContext, parent), parent,
                        unifiedSelectorRoiProvider, magRequestGenerator, unifiedSelector, context,
                        m_globalActionVetoer, displayActionVetoer);

        actionHolder.add(fileAction);

        return new Uninstaller() {
            @Override
            public void uninstall() {
                // The action is taken out of the holder before it is destroyed, so the holder
                // never exposes a destroyed action.
                actionHolder.remove(fileAction);
                fileAction.destroy();
            }
        };
    }

    protected SimpleActionNGNoParam<ToolsAction> createAction(
            EnumActionIdentifierNoParam<ToolsAction> identifier, final SnapshotTarget target,
            JComponent parent, final RoiProvider roiProvider,
            final ImageRequestGenerator imageRequestGenerator,
            ObservableProvider<Boolean> vetoProvider, final SnapshotExportProcedure.Context snapshotContext,
            ActionNGVetoer... vetoers) {
        return new AbstractRoiExportAction<ToolsAction>(identifier, new ActionExecutionNoParam() {
            @Override
            public ActionExecutionInstance instantiate(final String context) {
                return new ActionExecutionInstance() {
                    @Override
                    public void execute() {
                        // The installation check runs on every execution, not once at install
                        // time. An invalid installation ends the execution with nothing exported.
                        boolean validImageJInstallation =
                                ImageJLocationDialog.validateImageJInstallation(parent);

                        if (validImageJInstallation) {
                            // A new procedure is built for each execution, so no export state is
                            // carried from one run to the next.
                            createSnapshotExportProcedure(target, roiProvider, imageRequestGenerator,
                                    snapshotContext).export();
                        }
                    }
                };
            }
        }, vetoProvider, vetoers);
    }

    protected SnapshotExportProcedure createSnapshotExportProcedure(final SnapshotTarget target,
            final RoiProvider roiProvider,
            final ImageRequestGenerator imageRequestGenerator,
            final SnapshotExportProcedure.Context snapshotContext) {
        return new SnapshotExportProcedure(target, imageRequestGenerator, roiProvider,
                snapshotContext);
    }

    protected SnapshotTarget createFileSnapshotTarget(ViewerImageDisplayContext context,
            JComponent parent) {
        // The target gets its slide description and image selection providers from the same
        // display context the action is installed into.
        return new FileImageJTarget(context.getActiveSlideDescriptionProvider(),
                context.getImageSelectionProvider(), parent);
    }
}
