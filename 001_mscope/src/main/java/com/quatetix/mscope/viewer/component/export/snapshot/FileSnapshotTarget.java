/*
 * Lets the user pick a file path for a snapshot and writes the rendered image there as JPEG.
 * prepare runs first: it tells the tracker that user input is pending, asks for a path through the
 * file-name dialog, and returns a PreparedSnapshotTarget holding that path, or
 * NO_PREPARED_SNAPSHOT_TARGET when the path is empty. Later, handle receives the rendered image,
 * saves it with ImageIO and reports working, then finished or failed, to the tracker.
 */
package com.quatetix.mscope.viewer.component.export.snapshot;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.fileformat.impl.JPEGFileFormatCheck;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.snapshot.SnapshotTarget;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ExportUserInteractorsFactorySingleton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

class FileSnapshotTarget implements SnapshotTarget
{
  /**
   * Read on each prepare call, so the proposed file name follows the provider's value at that
   * moment rather than at construction.
   */
  private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
  private final Provider<ImageSelection> imageSelectionProvider;
  /**
   * Owner component for the file-name dialog.
   */
  private final JComponent parent;

  FileSnapshotTarget(Provider<DisplayedSlideDescription> mediaDescriptionProvider,
                     Provider<ImageSelection> imageSelectionProvider,
                     JComponent parent)
  {
    super();
    this.mediaDescriptionProvider = mediaDescriptionProvider;
    this.imageSelectionProvider = imageSelectionProvider;
    this.parent = parent;
  }

  @Override
  public PreparedSnapshotTarget prepare(RequestedImagePosition request, ExportProcedureTracker tracker)
  {
    tracker.userInput(TranslationUtil
        .getMessage("viewer.export.default.userinput.fileselection"));
    final String path = getRequestSavePath(request);
    // An empty path ends the export here: no prepared target with a path is built, so nothing is
    // saved.
    if (!StringUtils.isEmpty(path))
    {
      return new PreparedSnapshotTarget()
      {
        @Override
        public void handle(BufferedImage image, PaintedImagePosition imagePosition, ExportProcedureTracker tracker)
        {
          if (!StringUtils.isEmpty(path))
          {
            try
            {
              tracker.working(TranslationUtil
                  .getMessage("viewer.export.snapshot.file.working.saving", path));
              // The format name "jpeg" matches the JPEGFileFormatCheck applied when the path was
              // chosen.
              saveImage(image, "jpeg", path);
              tracker.finished(TranslationUtil
                  .getMessage("viewer.export.snapshot.file.finished", path));
            } catch (IOException e)
            {
              // A write error does not propagate; it becomes a failure report carrying its
              // localized message and the exception.
              tracker.failed(e.getLocalizedMessage(), e);
            }
          } else
          {
            tracker.cancelled(TranslationUtil
                .getMessage("viewer.export.default.cancelling"));
          }
        }
      };

    }
    return NO_PREPARED_SNAPSHOT_TARGET;
  }

  /**
   * Shows the file-name dialog and returns the chosen path, which prepare tests for emptiness.
   */
  protected String getRequestSavePath(RequestedImagePosition request)
  {
    // The dialog is given the slide's file name, the request and the current image selection, and
    // validates the chosen name with JPEGFileFormatCheck.
    return ExportUserInteractorsFactorySingleton.createImageRegionFileNameProvider(parent).getFileName(
        mediaDescriptionProvider.getValue().getSlideModel().getFilename(),
        request,
        imageSelectionProvider.getValue(),
        new JPEGFileFormatCheck());
  }

  /**
   * Writes the image to the given path in the given ImageIO format; a null path writes nothing.
   */
  protected void saveImage(BufferedImage image, String type, String path) throws IOException
  {
    if (path != null)
    {
      File selectedFile = new File(path);
      ImageIO.write(image, type, selectedFile);
    }
  }



}
