/*
 * Snapshot target that puts the rendered image on the clipboard through ClipboardUtil and asks the
 * user for nothing. prepare ignores the request and its tracker, and returns a target whose handle
 * copies the image and reports completion.
 */
package com.quatetix.mscope.viewer.component.export.snapshot;

import com.quatetix.mscope.commonviewer.common.util.ClipboardUtil;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotTarget;

import java.awt.image.BufferedImage;

class ClipboardSnapshotTarget implements SnapshotTarget
{
  @Override
  public PreparedSnapshotTarget prepare(RequestedImagePosition request, ExportProcedureTracker tracker)
  {
    return new PreparedSnapshotTarget()
    {
      @Override
      public void handle(BufferedImage image, PaintedImagePosition imagePosition, ExportProcedureTracker tracker) 
      {
        ClipboardUtil.copyToClipboard(image);
        // Completion is reported right after the copy call returns; handle does not use the
        // painted image position.
        tracker.finished(TranslationUtil.getMessage("viewer.export.snapshot.clipboard.finished"));        
      }
    };
  }
}
