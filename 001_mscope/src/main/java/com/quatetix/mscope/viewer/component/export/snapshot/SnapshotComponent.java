/*
 * Wires snapshot export into an image display: a save-to-file action and a copy-to-clipboard
 * action are added to the action holder. Both share one snapshot context, one rectangular ROI
 * provider and one magnification request generator. Both read the ROI from the unified selector,
 * which also acts as their veto provider, next to the global and display vetoers. Running either
 * action builds a fresh SnapshotExportProcedure and calls export. The returned Uninstaller removes
 * both actions and destroys them.
 */
package com.quatetix.mscope.viewer.component.export.snapshot;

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
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportSubComponent;
import com.quatetix.mscope.viewer.component.export.common.RectangularRoiProvider;
import com.quatetix.mscope.viewer.component.export.common.RoiProvider;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ImageRequestGenerator;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotTarget;
import com.quatetix.mscope.viewer.component.export.common.snapshot.ViewerSnapshotContextAdapter;

import javax.swing.JComponent;

public class SnapshotComponent implements ExportSubComponent
{
  /**
   * Handed to the snapshot context built at each install.
   */
  private final Executor executor;
  /**
   * Applied to every action this component installs, in addition to the vetoer of the display
   * being installed into.
   */
  private final ActionNGVetoer globalActionVetoer;

  public SnapshotComponent(Executor executor, ActionNGVetoer globalActionVetoer)
  {
    this.executor = executor;
    this.globalActionVetoer = globalActionVetoer;
  }

  @Override
  public Uninstaller installIntoImageDisplayContext(ViewerImageDisplayContext displayContext, UnifiedSelector unifiedSelector, final ActionHolder actionHolder, ActionNGVetoer displayActionVetoer, ExportProgressFeedbackFactory exportProgressFeedbackFactory, JComponent parent)
  {
    // Built once per install and shared by both actions.
    SnapshotExportProcedure.Context
        context =
        new ViewerSnapshotContextAdapter(displayContext,
                                         exportProgressFeedbackFactory,
                                         executor);
    // One ROI provider over the unified selector serves both actions, so file and clipboard export
    // take the same selection.
    RoiProvider unifiedSelectorRoiProvider = new RectangularRoiProvider(unifiedSelector);
    ImageRequestGenerator magRequestGenerator = new SelectMagImageRequestGeneratorImpl(parent);
    // The file target is created here, so its slide-description and selection providers come from
    // this display context.
    final SimpleActionNGNoParam<ExportAction> fileAction = createAction(ExportAction.SNAPSHOT_FILE_ACTION,
                                                                                              createFileSnapshotTarget(displayContext, parent),
                                                                                              unifiedSelectorRoiProvider,
                                                                                              magRequestGenerator,
                                                                                              unifiedSelector,
                                                                                              context, globalActionVetoer, displayActionVetoer);
    final SimpleActionNGNoParam<ExportAction> clipboardAction = createAction(ExportAction.SNAPSHOT_CLIPBOARD_ACTION,
                                                                                     createClipboardSnapshotTarget(),
                                                                                     unifiedSelectorRoiProvider,
                                                                                     magRequestGenerator,
                                                                                     unifiedSelector,
                                                                                     context, globalActionVetoer,  displayActionVetoer);



    actionHolder.add(fileAction);
    actionHolder.add(clipboardAction);

    return new Uninstaller()
    {
      @Override
      public void uninstall()
      {
        // Each action leaves the holder before it is destroyed, in reverse order of adding.
        actionHolder.remove(clipboardAction);
        actionHolder.remove(fileAction);
        clipboardAction.destroy();
        fileAction.destroy();
      }
    };
  }

  /**
   * Wraps the target, ROI provider and request generator in an AbstractRoiExportAction; the veto
   * provider and vetoers are passed through unchanged, and the execution context string is not
   * used.
   */
  protected SimpleActionNGNoParam<ExportAction> createAction(EnumActionIdentifierNoParam<ExportAction> identifier,
                                                             final SnapshotTarget target,
                                                             final RoiProvider roiProvider,
                                                             final ImageRequestGenerator imageRequestGenerator,
                                                             ObservableProvider<Boolean> vetoProvider,
                                                             final SnapshotExportProcedure.Context snapshotContext, ActionNGVetoer... vetoers)
  {
    return new AbstractRoiExportAction<>(identifier,
                                             new ActionExecutionNoParam()
                                             {
                                               @Override
                                               public ActionExecutionInstance instantiate(String context)
                                               {
                                                 return new ActionExecutionInstance()
                                                 {
                                                   @Override
                                                   public void execute()
                                                   {
                                                     // A new procedure for every execution, so no export
                                                     // state carries over between runs.
                                                     createSnapshotExportProcedure(target, roiProvider, imageRequestGenerator, snapshotContext).export();
                                                   }
                                                 };
                                               }
                                             },
                                             vetoProvider,


                                             vetoers);
  }

  /**
   * Protected factory for the per-run procedure; target, request generator, ROI provider and
   * context are passed in the order the constructor takes them.
   */
  protected SnapshotExportProcedure createSnapshotExportProcedure(SnapshotTarget target, RoiProvider roiProvider, ImageRequestGenerator imageRequestGenerator, SnapshotExportProcedure.Context snapshotContext)
  {
    return new SnapshotExportProcedure(target, imageRequestGenerator, roiProvider, snapshotContext);
  }

  /**
   * Takes the slide-description and image-selection providers from the display context, not their
   * current values.
   */
  protected SnapshotTarget createFileSnapshotTarget(ViewerImageDisplayContext context, JComponent parent)
  {
    return new FileSnapshotTarget(context.getActiveSlideDescriptionProvider(), context.getImageSelectionProvider(), parent);
  }

  protected SnapshotTarget createClipboardSnapshotTarget()
  {
    return new ClipboardSnapshotTarget();
  }

}
