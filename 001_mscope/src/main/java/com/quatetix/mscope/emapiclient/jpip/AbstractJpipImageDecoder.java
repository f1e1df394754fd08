/*
 * Decodes JPEG 2000 imagery streamed over JPIP for one media reference, feeding a Kakadu decoder
 * from a cache shared with every other decoder open on the same reference. produceImage turns a
 * requested position into a JPIP request, hands it to the trigger filter and lets the subclass
 * decide whether to send it. As responses arrive, the filter calls triggered, which queues a
 * decode on the painting executor. The decoder stays unopened until handleDataBin sees the main
 * header data bin, and subclasses supply the image manager, the filter and the sending policy.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.emapiclient.SimpleNetworkTarget;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.jpip.bin.BinMessage;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPClient;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPRequest;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseClient;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.emapiclient.network.Request;
import com.quatetix.mscope.emapiclient.progress.ProgressionProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.decoding.kakadu.BoxingKakaduDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.ManageableJ2KImageManager;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.net.URL;

import kdu_jni.KduException;

import org.apache.log4j.Logger;

abstract class AbstractJpipImageDecoder implements ManageableImageProducer,
                                                   JpipTriggerFilterClient,
                                                   JPIPResponseClient {

  private static final Logger LOGGER = Logger.getLogger(
      AbstractJpipImageDecoder.class);

  /**
   * One pool for all instances that counts users per media reference, so a cache outlives any
   * single decoder; each constructor takes one count and destroy gives it back.
   */
  private static final CacheMap cacheMap = new CacheMap();
  private final SingleParameterObservableSupportImpl<ImageProducer, ImageProductionEvent> observableSupport =
      new SingleParameterObservableSupportImpl<ImageProducer, ImageProductionEvent>();

  private final MediaReference mediaReference;
  private final JPIPClient jpipClient;
  private final DisposableExecutor decodingExecutor;
  private final ManageableJ2KImageManager imageManager;
  private final BoxingKakaduDecoder decoder;
  private final JpipTriggerFilter filter;

  /**
   * Latest request passed to produceImage; subclasses read it through getCurrentRequest, e.g. to
   * resend it when dragging ends.
   */
  private JpipRequestedImagePosition currentRequest;

  protected AbstractJpipImageDecoder(URL slideReference,
                                     MediaReference mediaReference,
                                     RelativeArea clippingRoi,
                                     NetworkConnectionFactory connectionFactory,
                                     ImageProducerContext context) {

    this.mediaReference = mediaReference;
    this.decodingExecutor = context.createPaintingExecutor();

    // Taken before the client and decoder are built, since the client writes into this cache and
    // the decoder reads from the same one.
    ImageCache cache = cacheMap.getCache(mediaReference);
    this.jpipClient = new JPIPClient(new SimpleNetworkTarget(slideReference),
                                     cache,
                                     clippingRoi,
                                     connectionFactory);
    this.jpipClient.getResponseHandlerFactory().addClient(this);
    // Both factory methods are called from this constructor, before any subclass constructor body
    // runs, so overrides cannot rely on subclass fields.
    this.filter = createJpipTriggerFilter(jpipClient.getResponseHandlerFactory(), this);

    this.imageManager = createJ2KImageManager();
    this.decoder = new BoxingKakaduDecoder(cache, imageManager);
  }

  @Override
  public void destroy() {
    // The cache release sits in finally, so the shared count drops even if stopping the client or
    // closing the decoder throws; the client is stopped and the decoder closed before release may
    // destroy the cache.
    try {
      observableSupport.destroy();
      jpipClient.stop();
      decoder.close();
    }
    finally {
      cacheMap.releaseCache(mediaReference);
    }

    imageManager.destroy();
    filter.destroy();
    decodingExecutor.dispose();
  }

  public MediaReference getMediaReference() {
    return mediaReference;
  }

  public void suspend() {
    imageManager.suspend();
  }

  public void produceImage(RequestedImagePosition rIP,  ImageSelection imageSelection) {
    // The filter is given the new request before any send, so responses are matched against it
    // from the start.
    currentRequest = jpipClient.prepareRequest(rIP);
    filter.setFilterRequest(currentRequest);
    sendRequestIfRequired(currentRequest);
  }

  public TaggedImageBox<PaintedImagePosition> getImageBox() {
    return decoder.getImageBox();
  }

  public void triggered(final JpipRequestedImagePosition request,
                        final boolean requestCompleted) {

    // Copied to a final local for the Runnable, which runs later on the executor thread.
    final BoxingKakaduDecoder _decoder = decoder;
    // A null request or one whose viewport has collapsed has nothing to paint, and until the main
    // header arrives the decoder is not open, so nothing is queued in those cases.
    boolean invalidRequest = request == null || request.getViewportSize().isCollapsed();
    if (decoder == null || !decoder.isOpen() || invalidRequest)
      return;

    decodingExecutor.execute(new Runnable() {
      public void run() {
        try {
          _decoder.decode(request, requestCompleted);
        }
        catch (Exception e) {
          // The exception is logged here and does not propagate out of the task.
          LOGGER.error("Error while trying to decode JPEG2000 image", e);
        }
      }
    });
  }

  public void responseHandlingStarted(Request request) {
  }

  public void responseHandlingFinished(Request request) {
  }

  public void handleDataBin(DataBin dataBin, Request request) {
    // main header data bin (class 6, ID 0) received: the decoder can be opened
    if (dataBin.getBinClass() == BinMessage.MAIN_HEADER_DATA_BIN && dataBin.getID() == 0) {
      try {
        // This decoder listens only until the main header arrives, so it unregisters before
        // opening; an open failure is logged at info level and not rethrown.
        jpipClient.getResponseHandlerFactory().removeClient(this);
        decoder.open();
      }
      catch (KduException e) {
        LOGGER.info("Error while using Kakadu for JPEG2000 decoding", e);
      }
    }
  }

  public void handleEOR(int code, String message, JPIPRequest jpipRequest) {
  }

  /**
   * After a fatal network error the client stops and the decoder closes; the cache is kept until
   * destroy releases it.
   */
  public void unrecoverableError(Request request) {
    jpipClient.stop();
    decoder.close();
  }

  public ObservableProvider<ProgressionStatus> getDataAcquisitionProgressionProvider() {
    return ProgressionProvider.NO_PROGRESSION_PROVIDER;
  }

  public void endDragging() {
  }

  public void startDragging() {
  }

  protected JpipRequestedImagePosition getCurrentRequest() {
    return currentRequest;
  }

  /**
   * Sends the given request without changing currentRequest, so a subclass can issue one other
   * than the latest.
   */
  protected void issueRequest(JpipRequestedImagePosition request) {
    jpipClient.issueRequest(request);
  }

  protected abstract ManageableJ2KImageManager createJ2KImageManager();

  protected abstract JpipTriggerFilter createJpipTriggerFilter(JPIPResponseHandlerFactory responseHandlerFactory,
                                                               JpipTriggerFilterClient client);

  /**
   * Called by produceImage after the filter has the request; implementations decide whether to
   * call issueRequest at all.
   */
  protected abstract void sendRequestIfRequired(JpipRequestedImagePosition currentRequest);

  public void addObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> observer) {
    observableSupport.addObserver(observer);
  }

  public void removeObserver(SingleParameterObserver<ImageProducer, ImageProductionEvent> observer) {
    observableSupport.removeObserver(observer);
  }
}
