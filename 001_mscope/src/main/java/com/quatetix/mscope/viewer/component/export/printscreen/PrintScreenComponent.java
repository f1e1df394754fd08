/*
 * Adds a print-screen action to a viewer display and returns a way to remove it.
 * installIntoImageDisplayContext registers one action under ExportAction.PRINTSCREEN_ACTION, which
 * both the global and the display vetoers can veto. Each run of the action starts a new
 * PrintScreenExportProcedure over a ContextImpl built from the display context, the progress
 * feedback factory and the executor. The returned Uninstaller removes that action from the holder
 * and destroys it.
 */
package com.quatetix.mscope.viewer.component.export.printscreen;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.common.selection.UnifiedSelector;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.ExportSubComponent;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProgressFeedbackFactory;
import com.quatetix.mscope.viewer.component.export.common.procedure.ViewerExportProcedureContextAdapter;

import javax.swing.JComponent;

public class PrintScreenComponent implements ExportSubComponent {
  
  /**
   * Shared by every procedure this component starts and handed to each ContextImpl, through which
   * the procedure runs its print process.
   */
  private final Executor executor;
  private final ActionNGVetoer globalActionVetoer;
  
  public PrintScreenComponent(Executor executor, ActionNGVetoer globalActionVetoer) {
    this.executor = executor;
    this.globalActionVetoer = globalActionVetoer;
  }

  public Uninstaller installIntoImageDisplayContext(final ViewerImageDisplayContext displayContext,
      UnifiedSelector unifiedSelector, ActionHolder actionHolder,
      ActionNGVetoer displayActionVetoer,
      final ExportProgressFeedbackFactory exportProgressFeedbackFactory, JComponent parent) {
    final SimpleActionNGNoParam<ExportAction> action = new SimpleActionNGNoParam<ExportAction>(
        ExportAction.PRINTSCREEN_ACTION, new ActionExecutionNoParam() {
          public ActionExecutionInstance instantiate(String context) {
            return new ActionExecutionInstance() {
              // A new procedure and context are created for each run, so no procedure state
              // carries over between print requests.
              public void execute() {
                new PrintScreenExportProcedure(new ContextImpl(exportProgressFeedbackFactory, executor, displayContext)).export();
              }
            };
          }
        }, globalActionVetoer, displayActionVetoer);
    
    actionHolder.add(action);
    return new Uninstaller() {
      public void uninstall() {
        // Removes exactly the action added above, then releases it.
        actionHolder.remove(action);
        action.destroy();
      }
    };
  }
  
  /**
   * Adds to the viewer adapter the image box and overlay renderer that the print procedure reads;
   * both come from the display context kept in the adapter's context field.
   */
  private static class ContextImpl extends ViewerExportProcedureContextAdapter implements PrintScreenExportProcedure.Context {

    private ContextImpl(ExportProgressFeedbackFactory exportProgressFeedbackFactory, Executor executor, ViewerImageDisplayContext context) {
      super(context, exportProgressFeedbackFactory, executor);
    }
    public TaggedImageBox<PaintedImagePosition> getImageBox() {
      return context.getImageBox();
    }
    public ImageOverlaysRenderer getImageOverlaysRenderer() {
      return context.getImageOverlaysRenderer();
    }
  }

}
