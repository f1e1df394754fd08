/*
 * Prints the current view of the image display together with its overlays. export builds a process
 * that, once run by execute, copies the displayed image, draws the overlays onto the copy, shows
 * the system print dialog and prints through ImagePrinter, reporting each stage to the tracker.
 * Confirming the dialog ends in finished, dismissing it in cancelled, and any exception in failed;
 * the tracker is closed in every case.
 */
package com.quatetix.mscope.viewer.component.export.printscreen;

import com.quatetix.mscope.common.datatypes.Box;
import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageOverlaysRenderer;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;

class PrintScreenExportProcedure extends AbstractExportProcedure {

  public interface Context extends AbstractExportProcedure.Context {
    TaggedImageBox<PaintedImagePosition> getImageBox();
    ImageOverlaysRenderer getImageOverlaysRenderer();
  }

  private final Context context;

  PrintScreenExportProcedure(Context context) {
    super(false, context);
    this.context = context;
  }

  @Override
  protected void export(final ExportProcedureTracker tracker) {
    NoInputNoOutputProcess process = new AbstractNoInputNoOutputProcess() {
      @Override
      protected void process() throws Exception {
        try {
          tracker.working(TranslationUtil.getMessage("viewer.export.printscreen.working.image"));
          // Box carries the copy out of the callback, since an anonymous class cannot assign a
          // local variable of the enclosing method.
          final Box<BufferedImage> imageBox = new Box<BufferedImage>();
          context.getImageBox().loanImage(new TaggedImageBox.TaggedLoaner<PaintedImagePosition>() {
            public void withLoanedImage(BufferedImage image, PaintedImagePosition tag) {
              // The pixels go into a new image of the same size and type, so the overlays are
              // drawn on the copy and the displayed image stays unchanged.
              BufferedImage _image = new BufferedImage(image.getWidth(), image.getHeight(),
                  image.getType());
              image.copyData(_image.getRaster());
              Graphics2D g = _image.createGraphics();
              // Overlays are drawn at the image's full pixel size with the PRINT target, placed by
              // the tag that comes with the loaned image.
              context.getImageOverlaysRenderer().renderInto(g, 
                  new PixelDimension(image.getWidth(), image.getHeight()), tag, RenderingTarget.PRINT);
              g.dispose();
              imageBox.setValue(_image);
            }
          });
          PrinterJob job = PrinterJob.getPrinterJob();
          job.setJobName(TranslationUtil.getMessage("viewer.export.printscreen.jobtitle"));
          job.setPrintable(new ImagePrinter(imageBox.getValue()));

          tracker.userInput(TranslationUtil.getMessage("viewer.export.printscreen.userinput.printjob"));
          // printDialog returns false when the user dismisses the dialog, which leads to the
          // cancelled branch.
          boolean goodToPrint = job.printDialog();

          if (goodToPrint) {
            tracker.working(TranslationUtil.getMessage("viewer.export.printscreen.working.printing"));
            job.print();
            tracker.finished(TranslationUtil.getMessage("viewer.export.printscreen.finished"));
          } else {
            tracker.cancelled(TranslationUtil.getMessage("viewer.export.printscreen.cancel"));
          }
        } catch (Exception e) {
          tracker.failed(TranslationUtil.getMessage("viewer.export.printscreen.error"), e);
        } finally {
          // Runs after finished, cancelled or failed, so every path through this process closes
          // the tracker.
          closeTracker(tracker);
        }
      }

    };
    execute(process, tracker);
  }
}
