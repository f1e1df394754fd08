/*
 * Runs report-image operations for a case against a ReportApi and writes their results into a
 * MutableModelNG, keyed by report image id across four map parameters: metadata, full image data,
 * thumbnail data and source-image thumbnail data. Listing, upload and delete run as process
 * executables on the API executor. Image and thumbnail downloads go through downloader objects
 * that are built once in the constructor and shared by all calls. Upload encodes the image as
 * JPEG, sends it, moves the entries stored under a temporary id to the server-assigned id, and
 * then requests the source thumbnail. Delete clears all four entries once it finishes, and the
 * observers post progress and error messages to the message target under the "report" key.
 */
package com.quatetix.mscope.viewer.component.report;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.NoResultProcess;
import com.quatetix.mscope.common.execution.NoResultProcessExecutable;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.commonviewer.common.event.MessageTarget;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.execution.ModelNGMapParameterResultHandler;
import com.quatetix.mscope.commonviewer.common.modelng.execution.ModelNGMapParameterResultsHandler;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.PaintUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.download.SimpleTaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.download.incremental.IncrementalReader;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.multi.MultiImageDownloader;
import com.quatetix.mscope.imaging.idd.multi.ReaderIncrementalMultiImageDownloader;
import com.quatetix.mscope.imaging.idd.single.NoServerTagParserSingleImageDownloader;
import com.quatetix.mscope.imaging.idd.single.NoServerTagProcessSingleImageDownloader;
import com.quatetix.mscope.imaging.idd.single.NoServerTagSingleImageDownloader;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.media.comm.client.service.report.ReportApi;
import com.quatetix.mscope.media.comm.client.service.report.ReportApiException;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;
import com.quatetix.mscope.media.comm.service.general.ImagePositionImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Each public method returns as soon as its work is queued, and every change to the model is made
 * inside a giveWriteAccessTo callback rather than written directly.
 */
class ReportApiClientImpl implements Destroyable, ReportApiClient {

  /**
   * destroy() delegates entirely to this support object.
   */
  private final DestroyableSupport ds = new DestroyableSupport();

  private final ReportApi reportApi;

  private final MessageTarget messageTarget;

  /**
   * Runs the list, upload and delete calls; the downloaders run their work on the download and
   * decoding executors passed to the constructor.
   */
  private final Executor apiExecutor;

  /**
   * Fetches full-size report images through reportApi.getReportImage and tags each result with its
   * ReportImage.
   */
  private final NoServerTagSingleImageDownloader<ReportImage> imageDownloader;

  /**
   * For one case, reads every report thumbnail from a single list call and tags each one with its
   * report image id.
   */
  private final MultiImageDownloader<MediaReference, Integer> thumbnailDownloader;

  /**
   * Fetches source-image thumbnails from a URL built on the media URL of the case rather than
   * through reportApi.
   */
  private final NoServerTagSingleImageDownloader<ReportImage> sourceThumbnailDownloader;

  /**
   * Shared by the three downloaders; it turns any download failure into an error message.
   */
  private final FailureHandler fh;

  /**
   * Built once and reused by every upload; it holds no state except reportApi.
   */
  private final Process<Tuple3<PaintedImagePosition, BufferedImage, MediaReference>, ReportImage> uploadProcess;

  private final NoResultProcess<Tuple2<ReportImage, MediaReference>> deleteProcess;

  /**
   * reportApi is assigned before the factory calls, and the anonymous download processes read that
   * field each time they run.
   */
  ReportApiClientImpl(ReportApi reportApi,
                      Provider<ViewerMediaSet> mediaSetProvider,
                      Executor apiExecutor,
                      Executor downloadExecutor,
                      Executor decodingExecutor,
                      MessageTarget messageTarget) {
    this.reportApi = reportApi;
    this.apiExecutor = apiExecutor;
    this.messageTarget = messageTarget;
    // Must be assigned before the downloaders are created on the next lines, because they receive
    // fh and would otherwise get null.
    fh = new DownloadFailureHandler(messageTarget);
    imageDownloader = createImageDownloader(mediaSetProvider, fh, downloadExecutor, decodingExecutor);
    thumbnailDownloader = createThumbnailDownloader(downloadExecutor, decodingExecutor);
    sourceThumbnailDownloader = createSourceImageDownloader(mediaSetProvider, fh, downloadExecutor, decodingExecutor);
    uploadProcess = new UploadProcess(reportApi);
    deleteProcess = new DeleteProcess(reportApi);
  }

  @Override
  public void destroy() {
    ds.destroy();
  }

  /**
   * Lists the metadata of every report image for the case on apiExecutor, then stores each
   * returned ReportImage under its id in REPORT_IMAGES_PARAMETER by way of
   * REPORT_IMAGE_KEY_CONVERTER. A failed list posts the exception message. The callback runs once
   * on the first terminal state, so it runs on success and on failure alike.
   */
  @Override
  public void downloadReportImages(MediaReference mediaReference,
                                   MutableModelNG<ReportImagesParameter> model,
                                   Runnable downloadFinishedCallback) {
    SimpleProcessExecutable<MediaReference, Iterable<ReportImage>> spe =
      new SimpleProcessExecutable<MediaReference, Iterable<ReportImage>>(
        new ListProcess(reportApi), mediaReference);
    spe.addResultHandler(new ModelNGMapParameterResultsHandler<>(
      ReportImagesParameter.REPORT_IMAGES_PARAMETER, model, REPORT_IMAGE_KEY_CONVERTER));
    spe.addExceptionHandler(new ListFailureHandler(messageTarget));
    spe.addObserver(new DownloadFinishedCallbackObserver(downloadFinishedCallback));
    apiExecutor.execute(spe);
  }

  /**
   * Downloads one full image and stores it under the report image id in
   * REPORT_IMAGES_DATA_PARAMETER. The priority provider marks the task obsolete once data for that
   * id is in the model, and raises it to high priority while the image is the one
   * activeImageProvider returns.
   */
  @Override
  public void downloadReportImage(final ReportImage reportImage,
                                  final MutableModelNG<ReportImagesParameter> model,
                                  Provider<ReportImage> activeImageProvider) {
    imageDownloader.downloadUntagged(reportImage,
                                     new ResultHandler<BufferedImage>() {
                                       @Override
                                       public void handleResult(final BufferedImage result) {
                                         model.giveWriteAccessTo(new ModelNGWriteClient<ReportImagesParameter>() {
                                           @Override
                                           public void accessMutableModel(ModelNGWriteAccess<ReportImagesParameter> modelAccess) {
                                             modelAccess.putElement(
                                               ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER, reportImage.getId(), result);
                                           }
                                         });
                                       }
                                     },
                                     new ImagePriorityProvider(ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER,
                                                               model,
                                                               activeImageProvider)
    );
  }

  /**
   * Wraps the single case reference in a list for the multi downloader. Each decoded thumbnail is
   * stored under its id tag as soon as it arrives, so thumbnails fill in one by one rather than
   * all at once.
   */
  @Override
  public void downloadReportImageThumbnails(MediaReference mediaReference,
                                            final MutableModelNG<ReportImagesParameter> model) {
    thumbnailDownloader.download(Arrays.asList(mediaReference),
                                 new ResultHandler<TaggedImage<Integer>>() {
                                   @Override
                                   public void handleResult(final TaggedImage<Integer> result) {
                                     model.giveWriteAccessTo(new ModelNGWriteClient<ReportImagesParameter>() {
                                       @Override
                                       public void accessMutableModel(ModelNGWriteAccess<ReportImagesParameter> modelAccess) {
                                         modelAccess.putElement(
                                           ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER,
                                           result.getTag(),
                                           result.getImage());
                                       }
                                     });
                                   }
                                 }, fh);
  }

  /**
   * Draws the report image's position onto its source thumbnail and stores the result. No
   * active-image provider is given, so the priority can only be OBSOLETE or DEFAULT_PRIORITY.
   */
  @Override
  public void downloadSourceImageThumbnail(ReportImage reportImage,
                                           MutableModelNG<ReportImagesParameter> model) {
    int id = reportImage.getId();
    // Skips the download when a thumbnail for this id is already stored. The priority provider
    // repeats the same check later, so a thumbnail stored while the task waits in the queue also
    // makes the task obsolete.
    if (!model.containsKey(ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER,
                           id)) {
      sourceThumbnailDownloader.downloadUntagged(reportImage,
                                                 new SourceImageResultHandler(reportImage, model),
                                                 new ImagePriorityProvider(ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER,
                                                                           model));
    }
  }

  /**
   * tempId is the key under which the caller already stored local entries for the new image.
   * UpdateResultHandler moves those entries to the id returned by the server, and the second
   * handler asks for the source thumbnail of the returned image. If the source thumbnail has
   * already been moved to the new id, the containsKey check in downloadSourceImageThumbnail skips
   * that request.
   */
  @Override
  public void uploadReportImage(int tempId,
                                BufferedImage imageData,
                                PaintedImagePosition imagePosition,
                                MediaReference mediaReference,
                                MutableModelNG<ReportImagesParameter> model) {
    SimpleProcessExecutable<Tuple3<PaintedImagePosition, BufferedImage, MediaReference>, ReportImage> spe =
      new SimpleProcessExecutable<Tuple3<PaintedImagePosition, BufferedImage, MediaReference>, ReportImage>(
        uploadProcess, new Tuple3<PaintedImagePosition, BufferedImage, MediaReference>(imagePosition, imageData, mediaReference));
    spe.addResultHandler(new UpdateResultHandler(tempId, model));
    spe.addResultHandler(new SourceThumbnailDownloadingResultHandler(this, model));
    spe.addObserver(new UpdateObserver(messageTarget));
    apiExecutor.execute(spe);
  }

  /**
   * The process sends only the id and the case reference; model cleanup and the user messages come
   * from DeleteObserver as the state changes.
   */
  @Override
  public void deleteReportImage(ReportImage reportImage,
                                MediaReference mediaReference,
                                MutableModelNG<ReportImagesParameter> model) {
    NoResultProcessExecutable<Tuple2<ReportImage, MediaReference>> nrpe =
      new NoResultProcessExecutable<Tuple2<ReportImage, MediaReference>>(
        deleteProcess, new Tuple2<ReportImage, MediaReference>(reportImage, mediaReference));
    nrpe.addObserver(new DeleteObserver(reportImage.getId(), model, messageTarget));
    apiExecutor.execute(nrpe);
  }

  /**
   * Returns whatever the API lists for the case. The results handler in downloadReportImages maps
   * the items to model entries.
   */
  private static class ListProcess implements Process<MediaReference, Iterable<ReportImage>> {

    private final ReportApi reportApi;

    private ListProcess(ReportApi reportApi) {
      this.reportApi = reportApi;
    }

    @Override
    public Iterable<ReportImage> process(MediaReference input) throws Exception {
      return reportApi.listReportImagesMetadataForCase(input);
    }
  }

  /**
   * Input fields: _1 is the painted position, _2 is the image, _3 is the case reference. Returns
   * the ReportImage that the server creates for the upload.
   */
  private static class UploadProcess implements Process<Tuple3<PaintedImagePosition, BufferedImage, MediaReference>, ReportImage> {

    private final ReportApi reportApi;

    private UploadProcess(ReportApi reportApi) {
      this.reportApi = reportApi;
    }

    @Override
    public ReportImage process(Tuple3<PaintedImagePosition, BufferedImage, MediaReference> input) throws Exception {
      // Uses the first JPEG writer registered with ImageIO. If none exists, the exception thrown
      // below fails the process, and UpdateObserver reports it as an error.
      final Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("jpeg");
      if (it.hasNext()) {
        ImageWriter writer = it.next();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageOutputStream ios = new MemoryCacheImageOutputStream(baos);
        try {
          final ImageWriteParam iwp = writer.getDefaultWriteParam();
          // Explicit mode is required before setCompressionQuality can be called, since
          // ImageWriteParam throws IllegalStateException otherwise. Quality 1 is the top of the 0
          // to 1 scale.
          iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          iwp.setCompressionQuality(1);
          writer.setOutput(ios);
          // Writes the image with no stream metadata, image metadata or thumbnails.
          writer.write(null, new IIOImage(input._2, null, null), iwp);
          // The position is flattened from the painted position: relative magnification index and
          // z-level index from its layer, relative center, viewport area in canvas, viewport size
          // and rotation angle theta.
          return reportApi.uploadNewReportImage(
            baos.toByteArray(),
            new ImagePositionImpl(
              input._1.getLayer().getRelativeMagnificationIndex(),
              input._1.getRelativeCenter(),
              input._1.getRelativeViewportAreaInCanvas(),
              input._1.getViewportSize(),
              input._1.getLayer().getZLevel().getZLevelIndex(),
              input._1.getRotation().theta
            ),
            input._3
          );
        } finally {
          // Runs whether the upload succeeds or throws: it closes both streams and releases the
          // writer's resources with dispose.
          if (ios != null) {
            ios.close();
          }
          IOUtil.quietlyClose(baos);
          if (writer != null) {
            writer.dispose();
          }
        }
      } else {
        throw new Exception("No writer for JPEG format found!");
      }
    }
  }

  /**
   * Turns upload states into user messages: EXECUTING and FINISHED give information messages, and
   * EXECUTION_FAILED, PROCESS_FAILED and CANCELLED share one error message. Any other state,
   * SKIPPED for example, posts nothing.
   */
  private static class UpdateObserver implements ProcessExecutableObserver {

    private final MessageTarget messageTarget;
    
    private UpdateObserver(MessageTarget messageTarget) {
      this.messageTarget = messageTarget;
    }

    @Override
    public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state) {
      switch(state) {
        case EXECUTING:
          messageTarget.addInformationMessage("report", TranslationUtil.getMessage("viewer.report.upload.uploading"));
          break;
        case FINISHED:
          messageTarget.addInformationMessage("report", TranslationUtil.getMessage("viewer.report.upload.uploaded"));
          break;
        case EXECUTION_FAILED:
        case PROCESS_FAILED:
        case CANCELLED:
          messageTarget.addErrorMessage("report", TranslationUtil.getMessage("viewer.report.upload.failed"));
          break;
        default:
          // do nothing
      }
    }
    
  }
  
  /**
   * Moves every model entry from the temporary id to the server id. For example, with tempId 7 and
   * a returned image whose id is 42, the metadata, image and thumbnail entries under 7 are removed
   * and stored again under 42.
   */
  private static class UpdateResultHandler implements ResultHandler<ReportImage> {

    private final int id;

    private final MutableModelNG<ReportImagesParameter> model;

    private UpdateResultHandler(int id, MutableModelNG<ReportImagesParameter> model) {
      this.id = id;
      this.model = model;
    }

    @Override
    public void handleResult(final ReportImage result) {
      // On the NO_REPORT_IMAGE sentinel or a null result, nothing happens, and the entries under
      // the temporary id stay as they are.
      if(result != ReportImage.NO_REPORT_IMAGE && result != null) {
        model.giveWriteAccessTo(new ModelNGWriteClient<ReportImagesParameter>() {
          @Override
          public void accessMutableModel(ModelNGWriteAccess<ReportImagesParameter> modelAccess) {
            // All removals come before any put, all inside the same write-access callback. The old
            // metadata entry is dropped and replaced by the server's ReportImage rather than
            // copied.
            modelAccess.removeElement(ReportImagesParameter.REPORT_IMAGES_PARAMETER, id);
            BufferedImage img = modelAccess.removeElement(
              ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER,
              id);
            BufferedImage thumb = modelAccess.removeElement(
              ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER,
              id);
            BufferedImage source = modelAccess.removeElement(
              ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER,
              id);

            // Image and thumbnail are stored under the new id whatever removeElement returned, but
            // the source thumbnail is stored only when one was present.
            modelAccess.putElement(ReportImagesParameter.REPORT_IMAGES_PARAMETER,
                                                result.getId(), result);
            modelAccess.putElement(ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER,
                                                result.getId(), img);
            modelAccess.putElement(ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER,
                                                result.getId(), thumb);
            if(source != null) {
              modelAccess.putElement(ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER,
                                                  result.getId(), source);
            }
          }
        });
      }
    }
  }

  /**
   * Returns null because a NoResultProcess has no meaningful result; success is seen only through
   * the FINISHED state.
   */
  private static class DeleteProcess implements NoResultProcess<Tuple2<ReportImage, MediaReference>> {

    private final ReportApi reportApi;

    private DeleteProcess(ReportApi reportApi) {
      this.reportApi = reportApi;
    }

    @Override
    public Object process(Tuple2<ReportImage, MediaReference> input) throws Exception {
      reportApi.deleteReportImage(input._1.getId(), input._2);
      return null;
    }
  }

  /**
   * Removes the deleted image's entries and posts delete progress or error messages.
   */
  private static class DeleteObserver implements ProcessExecutableObserver {

    private final int id;

    private final MutableModelNG<ReportImagesParameter> model;

    private final MessageTarget messageTarget;

    private DeleteObserver(int id,
                           MutableModelNG<ReportImagesParameter> model,
                           MessageTarget messageTarget) {
      this.id = id;
      this.model = model;
      this.messageTarget = messageTarget;
    }

    @Override
    public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state) {
      // Entries are removed only on FINISHED, so after a failed or cancelled delete the image
      // stays in the model.
      if (state == ProcessExecutable.State.FINISHED) {
        model.giveWriteAccessTo(new ModelNGWriteClient<ReportImagesParameter>() {
          @Override
          public void accessMutableModel(ModelNGWriteAccess<ReportImagesParameter> modelAccess) {
            modelAccess.removeElement(ReportImagesParameter.REPORT_IMAGES_PARAMETER, id);
            modelAccess.removeElement(ReportImagesParameter.REPORT_IMAGES_DATA_PARAMETER, id);
            modelAccess.removeElement(ReportImagesParameter.REPORT_IMAGES_THUMBNAIL_DATA_PARAMETER, id);
            modelAccess.removeElement(ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER, id);
          }
        });
      }
      switch(state) {
        case EXECUTING:
          messageTarget.addInformationMessage("report", TranslationUtil.getMessage("viewer.report.delete.deleting"));
          break;
        case FINISHED:
          messageTarget.addInformationMessage("report", TranslationUtil.getMessage("viewer.report.delete.deleted"));
          break;
        case EXECUTION_FAILED:
        case PROCESS_FAILED:
        case CANCELLED:
          messageTarget.addErrorMessage("report", TranslationUtil.getMessage("viewer.report.delete.failed"));
          break;
        default:
          // do nothing
      }
    }
  }

  /**
   * Links a finished upload to a source-thumbnail download. The client passed in is the enclosing
   * instance, so the request goes through downloadSourceImageThumbnail and its presence check.
   */
  private static class SourceThumbnailDownloadingResultHandler implements ResultHandler<ReportImage> {

    private final ReportApiClient apiClient;

    private final MutableModelNG<ReportImagesParameter> model;

    private SourceThumbnailDownloadingResultHandler(ReportApiClient apiClient,
                                                    MutableModelNG<ReportImagesParameter> model) {
      this.apiClient = apiClient;
      this.model = model;
    }

    @Override
    public void handleResult(ReportImage result) {
      apiClient.downloadSourceImageThumbnail(result, model);
    }
  }

  /**
   * Posts the exception message of a failed list call as an error.
   */
  private static class ListFailureHandler implements FailureHandler {

    private final MessageTarget messageTarget;

    private ListFailureHandler(MessageTarget messageTarget) {
      this.messageTarget = messageTarget;
    }

    @Override
    public void handleFailure(ProcessExecutable executable, Exception e) {
      messageTarget.addErrorMessage("report", e.getMessage());
    }
  }

  /**
   * Same behaviour as ListFailureHandler; it is used for the downloaders through the shared fh
   * field.
   */
  private static class DownloadFailureHandler implements FailureHandler {

    private final MessageTarget messageTarget;

    private DownloadFailureHandler(MessageTarget messageTarget) {
      this.messageTarget = messageTarget;
    }

    @Override
    public void handleFailure(ProcessExecutable executable, Exception e) {
      messageTarget.addErrorMessage("report", e.getMessage());
    }
  }

  /**
   * Gives a priority both when a download is queued, keyed by the ReportImage, and when the decode
   * continuation is scheduled, keyed by the tag carried on the RawImage. Both paths use the same
   * id lookup.
   */
  private static class ImagePriorityProvider implements ContinuationPriorityProvider<ReportImage, RawImage<ReportImage>> {

    private final MutableMapParamId.SimpleMMPI<Integer, BufferedImage, ReportImagesParameter> paramId;

    private final ModelNG<ReportImagesParameter> model;

    private final Provider<ReportImage> activeImageProvider;

    /**
     * Without an active-image provider, images never get HIGH_PRIORITY.
     */
    private ImagePriorityProvider(MutableMapParamId.SimpleMMPI<Integer, BufferedImage, ReportImagesParameter> paramId,
                                  ModelNG<ReportImagesParameter> model) {
      this.paramId = paramId;
      this.model = model;
      activeImageProvider = null;
    }

    private ImagePriorityProvider(MutableMapParamId.SimpleMMPI<Integer, BufferedImage, ReportImagesParameter> paramId,
                                  ModelNG<ReportImagesParameter> model,
                                  Provider<ReportImage> activeImageProvider) {
      this.paramId = paramId;
      this.model = model;
      this.activeImageProvider = activeImageProvider;
    }

    @Override
    public Executable.Priority getPriority(ReportImage input) {
      return getPriority(input.getId());
    }

    @Override
    public Executable.Priority getContinuationPriority(RawImage<ReportImage> input) {
      return getPriority(input.getTag().getId());
    }

    /**
     * The stored-value check comes first, so an image that is already loaded is OBSOLETE even when
     * it is the active one. Example: with a value stored for id 5, the result is OBSOLETE; with
     * none, and the active image's id also 5, it is HIGH_PRIORITY; otherwise it is
     * DEFAULT_PRIORITY.
     */
    private Executable.Priority getPriority(Integer id) {
      if(model.getValue(paramId, id) != null) {
        return Executable.Priority.OBSOLETE;
      } else if(activeImageProvider != null &&
        activeImageProvider.getValue().getId() == id) {
        return Executable.Priority.HIGH_PRIORITY;
      } else {
        return Executable.Priority.DEFAULT_PRIORITY;
      }
    }
  }

  /**
   * Stores the decoded thumbnail under the report image id in
   * SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER after marking where the report image was taken.
   */
  private static class SourceImageResultHandler extends ModelNGMapParameterResultHandler<Integer, BufferedImage, ReportImagesParameter> {

    private final ReportImage reportImage;

    private SourceImageResultHandler(ReportImage reportImage,
                                     MutableModelNG<ReportImagesParameter> model) {
      super(reportImage.getId(),
            ReportImagesParameter.SOURCE_IMAGES_THUMBNAIL_DATA_PARAMETER,
            model);
      this.reportImage = reportImage;
    }

    @Override
    public void handleResult(BufferedImage result) {
      // Draws straight onto the decoded image before super stores it, so the model receives the
      // marked version. The cross uses the stored center, canvas area and rotation, with the
      // thumbnail's own pixel size as the target dimension.
      Graphics2D g = result.createGraphics();
      PaintUtils.drawTargetRectangleCross(reportImage.getImagePosition().getCenter(),
                                          reportImage.getImagePosition().getCanvasArea(),
                                          Color.CYAN,
                                          Color.BLACK,
                                          new PixelDimension(result.getWidth(), result.getHeight()),
                                          g,
                                          Rotation.getRotation(reportImage.getImagePosition().getRotation()));
      g.dispose();
      super.handleResult(result);
    }
  }

  /**
   * Key function for the list results handler: each listed ReportImage is stored under its own id.
   */
  private static final Converter<ReportImage, Integer> REPORT_IMAGE_KEY_CONVERTER = new Converter<ReportImage, Integer>() {
    @Override
    public Integer convert(ReportImage source) {
      return source.getId();
    }
  };

  /**
   * Resolves the case reference for each image from the current media set via its global media
   * identifier, then fetches the bytes through reportApi. The ReportImage tag on the RawImage is
   * what getContinuationPriority reads the id from.
   */
  private NoServerTagSingleImageDownloader<ReportImage> createImageDownloader(final Provider<ViewerMediaSet> mediaSetProvider,
                                                                              FailureHandler failureHandler,
                                                                              Executor downloadExecutor,
                                                                              Executor decodingExecutor) {
    return createImageDownloader(
      new Process<ReportImage, RawImage<ReportImage>>() {
        @Override
        public RawImage<ReportImage> process(ReportImage input) throws Exception {
          // The media set is read when each download runs, not when the downloader is built, so it
          // reflects whatever media set is current at that time.
          MediaReference mediaReference = mediaSetProvider.getValue().getMedia(input.getGlobalMediaIdentifier()).getMediaReference();
          return new RawImage<ReportImage>(
            reportApi.getReportImage(input.getId(), mediaReference),
            input);
        }
      },
      failureHandler,
      downloadExecutor,
      decodingExecutor
    );
  }

  /**
   * Adapts the thumbnail list to the incremental reader. Each read returns the next (id, bytes)
   * pair as a RawImage tagged with the id, and null signals that no more thumbnails remain.
   */
  private MultiImageDownloader<MediaReference, Integer> createThumbnailDownloader(Executor downloadExecutor,
                                                                                  Executor decodingExecutor) {
    return new ReaderIncrementalMultiImageDownloader<MediaReference, Integer>(
      new IncrementalReader<MediaReference, RawImage<Integer>>() {
        @Override
        public Reader<RawImage<Integer>> getReader(MediaReference input) {
          try {
            // The whole list call happens when getReader is invoked. A ReportApiException is not
            // thrown from here; instead, a reader is returned whose first read throws a
            // ReaderException carrying the same message, so the failure reaches the downloader's
            // failure path.
            final Iterator<Tuple2<Integer, byte[]>> it = reportApi.listReportImageThumbnails(input).iterator();
            return new Reader<RawImage<Integer>>() {
              @Override
              public RawImage<Integer> readNextInputIncrementIfAny() throws ReaderException{
                if(it.hasNext()) {
                  Tuple2<Integer, byte[]> t = it.next();
                  // The tuple holds the id first and the bytes second, while RawImage takes the
                  // bytes first and the tag second.
                  return new RawImage<Integer>(t._2, t._1);
                } else {
                  return null;
                }
              }
            };
          } catch(final ReportApiException e) {
            return new Reader<RawImage<Integer>>() {
              @Override
              public RawImage<Integer> readNextInputIncrementIfAny() throws ReaderException{
                throw new ReaderException(e.getMessage(), e);
              }
            };
          }
        }
      },
      downloadExecutor,
      decodingExecutor);
  }

  /**
   * Builds the thumbnail URL from the case's media URL plus two parameters. For report image 42,
   * these are downloadReportSourceImageThumbnail=42 and size=applet128.
   */
  private NoServerTagSingleImageDownloader<ReportImage> createSourceImageDownloader(final Provider<ViewerMediaSet> mediaSetProvider,
                                                                                    final FailureHandler failureHandler,
                                                                                    Executor downloadExecutor,
                                                                                    Executor decodingExecutor) {
    return createSourceImageDownloader(
      new TaggedURLProvider<ReportImage>() {
        @Override
        public TaggedURL<ReportImage> getTaggedURL(final ReportImage tag) {
          MediaReference mediaReference = mediaSetProvider.getValue().getMedia(tag.getGlobalMediaIdentifier()).getMediaReference();
          // With no media reference for the image's media, no URL is produced and null is returned
          // in place of a TaggedURL.
          if(mediaReference == MediaReference.NO_MEDIA_REFERENCE) {
            return null;
          } else {
            return new SimpleTaggedURL<ReportImage>(
              tag,
              URLUtil.appendParameters(
                mediaReference.getMediaURL(),
                new ImmutableNameValuePair("downloadReportSourceImageThumbnail", String.valueOf(tag.getId())),
                new ImmutableNameValuePair("size", "applet128")
              )
            );
          }
        }
      },
      failureHandler,
      downloadExecutor,
      decodingExecutor);
  }

  /**
   * An overridable factory that the constructor reaches through the private overload. Because it
   * runs during construction, an override cannot rely on fields set in a subclass constructor.
   */
  protected NoServerTagSingleImageDownloader<ReportImage> createSourceImageDownloader(TaggedURLProvider<ReportImage> urlProvider,
                                                                                      FailureHandler failureHandler,
                                                                                      Executor downloadExecutor,
                                                                                      Executor decodingExecutor) {
    return new NoServerTagParserSingleImageDownloader<ReportImage>(
      urlProvider,
      failureHandler,
      downloadExecutor,
      decodingExecutor
    );
  }

  /**
   * An overridable factory for the full-image downloader. Like the source factory, it is called
   * while this object is still being constructed.
   */
  protected NoServerTagSingleImageDownloader<ReportImage> createImageDownloader(Process<ReportImage, RawImage<ReportImage>> downloadProcess,
                                                                                FailureHandler failureHandler,
                                                                                Executor downloadExecutor,
                                                                                Executor decodingExecutor) {
    return new NoServerTagProcessSingleImageDownloader<ReportImage>(
      downloadProcess,
      failureHandler,
      downloadExecutor,
      decodingExecutor
    );
  }

  /**
   * Turns the list executable's state changes into a single callback, whichever terminal state
   * comes first.
   */
  private static class DownloadFinishedCallbackObserver implements ProcessExecutableObserver {

    private final Runnable downloadFinishedCallback;

    private boolean calledBack = false;

    public DownloadFinishedCallbackObserver(Runnable downloadFinishedCallback) {
      this.downloadFinishedCallback = downloadFinishedCallback;
    }

    @Override
    public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state) {
      // The flag keeps the callback to one run even if more than one terminal state is reported.
      if(!calledBack) {
        switch(state) {
          case FINISHED:
          case EXECUTION_FAILED:
          case CANCELLED:
          case PROCESS_FAILED:
          case SKIPPED:
            downloadFinishedCallback.run();
            calledBack = true;
          default:
            ;
        }
      }
    }
  }

}
