/*
 * Exports a region of interest of the displayed slide as a TIFF produced by the media server.
 * doWithRoi asks the user for a magnification, limited by RESOLUTION_CONSTRAINT, and then for a
 * target file; cancelling either step ends the export. It then builds a request URL from the
 * slide's media URL plus region, layer and z-level parameters, and hands it to a DownloadProcess
 * run through execute. That process calls download, which streams the response into the chosen
 * file while reporting percent progress to the shared tracker, then deletes the file on abort and
 * closes the tracker.
 */
package com.quatetix.mscope.viewer.component.export.nativeexport;

import com.quatetix.mscope.common.execution.AbstractNoInputNoOutputProcess;
import com.quatetix.mscope.common.execution.NoInputNoOutputProcess;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.imaging.ImagePositionUtil;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.common.component.resolution.impl.ClientResolutionResolver;
import com.quatetix.mscope.viewer.component.export.common.ROISelectorLevelConstraint;
import com.quatetix.mscope.viewer.component.export.common.RoiProvider;
import com.quatetix.mscope.viewer.component.export.common.fileformat.impl.TIFFFileFormatCheck;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ExportUserInteractorsFactorySingleton;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ImageRegionFileNameProvider;
import com.quatetix.mscope.viewer.component.export.common.userinteraction.ResolutionRequestor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class NativeExportProcedure extends AbstractRoiExportProcedure {
  
  /**
   * Adds the provider of the displayed slide description, which the constructor reads once.
   */
  public interface Context extends AbstractRoiExportProcedure.Context {
    Provider<DisplayedSlideDescription> getMediaDescriptionProvider();
  }
  private static final String NATIVE_DOWNLOAD_ERROR_KEY = "viewer.native.download.error";
  
  private final DisplayedSlideDescription slideDescription;
  
  NativeExportProcedure(RoiProvider roiProvider, Context context) {
    super(roiProvider, true, context);
    // The description is read once here and kept in a final field, so every export by this
    // procedure uses the slide shown at construction.
    slideDescription = context.getMediaDescriptionProvider().getValue();
  }
  
  @Override
  protected void doWithRoi(RelativeArea boundingBoxRoi, PaintedImagePosition imagePosition,
      ExportProcedureTracker tracker) {
    NoInputNoOutputProcess process;
    try {
      tracker.userInput(TranslationUtil.getMessage("viewer.export.default.userinput.magselection"));
      VirtualLayer currentLayer = imagePosition.getLayer();
      ResolutionRequestor resolutionRequestor = ExportUserInteractorsFactorySingleton
          .createResolutionRequestor(new ClientResolutionResolver(RESOLUTION_CONSTRAINT),
              getParent());
      MagnificationLevel magnificationLevel = resolutionRequestor.askUserForMagnification(
          boundingBoxRoi, imagePosition);
      // A null level means the magnification dialog was dismissed; the tracker is marked cancelled
      // and no file dialog is shown.
      if (magnificationLevel == null) {
        tracker.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
        return;
      }
      
      
      tracker.userInput(TranslationUtil.getMessage("viewer.export.default.userinput.fileselection"));
      ImageRegionFileNameProvider fileChooser = ExportUserInteractorsFactorySingleton
          .createImageRegionFileNameProvider(getParent());
      // The file dialog is seeded with the slide's file name and with the region's center and
      // pixel size on the current layer, and FileUtil.applyTIFFSanityCheck post-processes the name
      // it returns.
      String path = FileUtil.applyTIFFSanityCheck(
        fileChooser.getFileName(
          slideDescription.getSlideModel().getFilename(),
          new RequestedImagePositionImpl(
            imagePosition.getLayer(),
            boundingBoxRoi.getCenter(),
            new PixelDimension(boundingBoxRoi, imagePosition.getLayer()
                .getLayerSize())
            ),
          ImageSelection.ALL_IMAGE_SELECTION, new TIFFFileFormatCheck()
        )
      );
      
      // An empty name is treated as a dismissed file dialog.
      if (StringUtils.isEmpty(path)) {
        tracker.cancelled(TranslationUtil.getMessage("viewer.export.default.cancelling"));
        return;
      }
      
      // The request carries these image-relative coordinates from ImagePositionUtil, not the
      // view-relative ROI.
      RelativeArea imgBoundingBoxRoi = ImagePositionUtil.getRelativeBoundingImageArea(
          boundingBoxRoi, imagePosition);
      
      StringBuilder mediaUrl = new StringBuilder(
          slideDescription.getSlideMediaReference().getMediaURL().toExternalForm());     
   
      // Parameters follow the media URL's external form, each introduced with '&'. The layer value
      // is the physical index of the first segment of the current layer's sibling at the chosen
      // magnification; RESOLUTION_CONSTRAINT only allows layers with one segment, so that segment
      // stands for the whole layer. The path goes in unencoded; the full string is encoded later
      // by URLUtil.encodeURL in DownloadProcess.
      mediaUrl.append('&').append("roi.x").append('=').append(imgBoundingBoxRoi.getX()).append('&')
          .append("roi.y").append('=').append(imgBoundingBoxRoi.getY()).append('&')
          .append("roi.width").append('=').append(imgBoundingBoxRoi.getWidth()).append('&')
          .append("roi.height").append('=').append(imgBoundingBoxRoi.getHeight()).append('&')
          .append("layer").append('=')
          .append(currentLayer.getSibling(magnificationLevel).getSegments().iterator().next()
              .getPhysicalLayer().getIndex()).append('&').append("zlevel").append('=')
          .append(currentLayer.getZLevel().getZLevelIndex()).append("&generateTiff=true&targetFileName=")
          .append(path);          
      
      tracker.working(TranslationUtil
          .getMessage("viewer.export.nativeexport.working.downloading"));
      
      // Only the process is built here; the download starts when execute is called after the
      // finally block.
      process = new DownloadProcess(path, mediaUrl.toString(), tracker);
    } finally {
      // Runs on every exit, including the cancel returns and exceptions, and closes the tracker
      // only if it was aborted in the meantime.
      if (tracker.isAborted()) {
        closeTracker(tracker);
      }
    }
    execute(process, tracker);
  }

  /**
   * Runs the download as an executor process and sets the tracker's final state: finished or
   * failed, deletion of the partial file on abort, and closing of the tracker on every path.
   */
  private static class DownloadProcess extends AbstractNoInputNoOutputProcess {

    private final String path;

    private final String mediaURL;

    private final ExportProcedureTracker tracker;

    private DownloadProcess(String path, String mediaURL, ExportProcedureTracker tracker) {
      this.path = path;
      this.mediaURL = mediaURL;
      this.tracker = tracker;
    }

    @Override
    protected void process() throws Exception
    {
      // Actually perform the download
      try
      {
        // download reports IO failures and the server's not-implemented status itself and returns
        // normally; exceptions it does not catch, such as NumberFormatException from a non-numeric
        // status header, reach the generic handler below.
        download(path, new URL(URLUtil.encodeURL(mediaURL)), tracker);
        if (!tracker.isAborted())
        {
          tracker.finished(TranslationUtil.getMessage("viewer.export.nativeexport.finished", path));
        }
      } catch (MalformedURLException e)
      {
        // Errors from building the URL are shown with the exception's own message rather than the
        // generic download error.
        tracker.failed(e.getLocalizedMessage(), e);
        return;
      } catch (UnsupportedEncodingException e)
      {
        tracker.failed(e.getLocalizedMessage(), e);
        return;
      } catch (Exception ee)
      {
        tracker.failed(TranslationUtil.getMessage(NATIVE_DOWNLOAD_ERROR_KEY), ee);
        return;
      } finally
      {
        // if stopped clean up (delete) the file
        if (tracker.isAborted())
        {
          File outputFile = new File(path);
          if (outputFile.exists())
          {
            outputFile.delete();
          }
        }
        // The tracker is closed on every path, after any deletion of the partial file.
        closeTracker(tracker);
      }
    }
  }
  
  /**
   * HTTP 501 Not Implemented, compared against the integer value of the server's
   * NativeExportStatus header.
   */
  private static final int SC_NOT_IMPLEMENTED = 501; 
  
  /**
   * Streams url into filename in 4096-byte chunks and reports progress through tracker. IO
   * failures and an unsupported status are reported as failed and swallowed, so the caller sees a
   * normal return.
   */
  private static void download(String filename, URL url, ExportProcedureTracker tracker)
  {
    OutputStream output = null;
    InputStream inputStream = null;
    try
    {
      URLConnection urlConnection = url.openConnection();
      // A read timeout of zero disables the timeout, so a slow server blocks the read instead of
      // failing it.
      urlConnection.setReadTimeout(0);
      urlConnection.connect();
      inputStream = urlConnection.getInputStream();
      // begin the download, first open outputstream file
      output = new FileOutputStream(filename);
      int len = 0;
      double totalSoFar = 0;
      // server response header indicating native export is not implemented
      String statusHeaderField = urlConnection.getHeaderField("NativeExportStatus");
      // A missing header counts as supported; a header that is not an integer makes parseInt throw
      // NumberFormatException, which is not caught in this method.
      boolean unSupported = statusHeaderField != null && 
        Integer.parseInt(statusHeaderField) == SC_NOT_IMPLEMENTED;
      if (unSupported)
      {
        IOUtil.quietlyClose(output);
        new File(filename).delete();
        // bail at this point if not supported
        throw new UnsupportedOperationException("Not yet implemented");
      }
        
      // Kept as a double so the ratio below is a floating-point division.
      double totalLength = urlConnection.getContentLength();

      byte[] buffer = new byte[4096];

      if (!tracker.isAborted())
      {
        String message = TranslationUtil.getMessage("viewer.export.nativeexport.working.downloading");
        tracker.working(message, 0);
        // read returns -1 at end of stream, which ends the loop; a return of 0 would end it too.
        while ((len = inputStream.read(buffer)) > 0)
        {
          if (!tracker.isAborted())
          {
            // keep downloading until aborted
            // or length is exhausted
            output.write(buffer, 0, len);
            totalSoFar += len;
            // Example: with a content length of 10000, after the first 4096-byte chunk the ratio
            // is 0.4096 and the tracker gets 41.
            double percentDownloaded = totalSoFar / totalLength;
            tracker.working(message, (int) Math.round(100.0 * percentDownloaded));
          } else
          {
            break;
          }
        }
        // Sent once the loop ends, whether it ended at end of stream or on abort.
        tracker.working(message, 100);
      }
    } catch (IOException e)
    {
      tracker.failed(TranslationUtil.getMessage(NATIVE_DOWNLOAD_ERROR_KEY), e);
      return;
    } catch (UnsupportedOperationException ee)
    {
      tracker.failed(TranslationUtil.getMessage(NATIVE_DOWNLOAD_ERROR_KEY), ee);
      return;
    } finally
    {
      IOUtil.quietlyClose(output);
      IOUtil.quietlyClose(inputStream);
    }
  }
  
  /**
   * Accepts only layers made of exactly one segment with scaling factor 1 whose physical layer is
   * native, so each selectable magnification maps to one native physical layer whose index goes
   * into the request.
   */
  private static final ROISelectorLevelConstraint RESOLUTION_CONSTRAINT = new ROISelectorLevelConstraint() {
    public boolean isConstraintMet(VirtualLayer layer, PixelDimension current) {
      return layer.getSegmentCount() == 1
          && CollectionUtil.getFirstItem(layer.getSegments()).getScalingFactor() == 1d
          && CollectionUtil.getFirstItem(layer.getSegments()).getPhysicalLayer().isNativeLayer();
    }
  };

}
